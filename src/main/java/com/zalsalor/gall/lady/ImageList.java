/*
 * Activity that shows image search results in a Gallery and displays the selected image's address
 * in a text view. onCreate sets up the ad, buttons and a progress dialog, then imgParsing builds a
 * query URL on a worker thread, fetches addresses through ImageAddressPaser and signals the
 * handler. On the UI thread the handler dismisses the dialog, creates a shared ImageDownloader and
 * sets a fresh adapter. Refresh opens a new instance on a random keyword; More fetches the next 20
 * results for the same keyword and replaces the gallery's contents.
 */
package com.zalsalor.gall.lady;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class ImageList extends Activity implements View.OnClickListener {
	
	int pos;
    private TextView address;
    private ImageAddressPaser imgaddpaser = new ImageAddressPaser();
    private Gallery gal;
    private Button refBtn, more;
    private ImageListAdapter imgListAdapter = null;
    private LayoutInflater li = null;
    private Handler handler = null;
    /**
     * Static so ImageListAdapter can reach imgdown; the handler assigns it before setAdapter, and
     * the adapter calls it from getView.
     */
    public static ProgressDialog p_dialog = null;
    public static ImageDownloader imgdown = null;
    /**
     * page starts at -19 so the first setUrl adds 20 to give start=1, then 21, 41 on each More;
     * number indexes R.array.words.
     */
    private int page = -19, number = 0;
    private AdView adView = null;
    private boolean adCheck = false;
    private AdMob ad = null;
    /**
     * Assigned on the worker thread, then read on the UI thread by the handler and the selection
     * listener.
     */
    private List<String> imageAddresList = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelist);
        Log.i("flow", "TestListActivity!"+"flow22");
        // Created on the main thread, so handleMessage runs there. Each message replaces the
        // adapter, so the gallery shows only the newest page.
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				p_dialog.dismiss();
				Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.loading_b);
				imgdown = new ImageDownloader(bit);
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int displayWidth = display.getWidth();
				int displayHeight = display.getHeight();
				// Each gallery item is sized to the full display width and height.
				imgListAdapter = new ImageListAdapter(ImageList.this, imageAddresList, li, displayWidth, displayHeight, bit);
				gal.setAdapter(imgListAdapter);
			}
        };
        address = (TextView) findViewById(R.id.address);
        adView = (AdView)findViewById(R.id.adView);
        ad = new AdMob(adView, ImageList.this);
        adView.loadAd(new AdRequest());
        adView.setAdListener(ad);
        refBtn = (Button) findViewById(R.id.refBtn);
        refBtn.setOnClickListener(this);
        more = (Button) findViewById(R.id.moreBtn);
        more.setOnClickListener(this);
        gal = (Gallery) findViewById(R.id.gall);
        // With no extra the first keyword, index 0, is used.
        number = getIntent().getIntExtra("number", 0);
        Log.i("flow", "TestListActivity!"+"flow33");
        Log.i("flow", "TestListActivity!"+"flow44");
        li = (LayoutInflater)getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        p_dialog = ProgressDialog.show(this, "Loading", "Please wait a second...", true);
        imgParsing();
        Log.i("flow", "TestListActivity!"+"flow55");
        gal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// position indexes the list that the current adapter was built from.
				address.setText(imageAddresList.get(position));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
    }
    
    /**
     * Each call moves page forward 20 through setUrl, so any second call fetches the next page.
     */
    public void imgParsing() {
		Log.i("TEST", "1111111111");
		new Thread(new Runnable(){
			@Override
			public void run() {
				String s_url = setUrl(number);
				Log.i("TEST", s_url + "222222");
	  			imageAddresList = imgaddpaser.getImgAddress(s_url);
				Log.i("TEST", s_url + "333333");
	  			handler.sendEmptyMessage(0);
	  			Log.i("flow", "TestListActivity!"+"flow66");
			}
		}).start();
		
	}
    
    public String setUrl(int number) {
    	// 42 means "pick a random keyword", kept in the field so that More stays on it
    	if(number == 42) {
    		Random ran = new Random();
        	// nextInt(42) yields 0 to 41, so R.array.words must hold at least 42 entries.
        	number = this.number = ran.nextInt(42);
    	}
    	CharSequence[] res = getResources().getStringArray(R.array.words);
    	String nameOfKind = res[number].toString();    	
		try {
			// The one-argument URLEncoder.encode uses the platform default charset, as does new
			// String(byte[]).
			nameOfKind = URLEncoder.encode(new String(nameOfKind.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		page+=20;
    	String s_url = 
 			   String.format("http://search.yahooapis.jp/ImageSearchService/V2/imageSearch?appid=apicode&query=%s&results=20&start=%d&format=jpeg", nameOfKind, page);
		Log.i("From", s_url);
		Log.i("From_add", "1" + ImageListAdapter.class.getName().toString());
		return s_url;
    }
    
    @Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.refBtn:
				// The new instance starts with page back at 1; this one stays on the back stack.
				startActivity(new Intent(ImageList.this, ImageList.class).putExtra("number", 42));
				break;
			case R.id.moreBtn:
				// The new dialog replaces the static field so the handler dismisses this one when
				// the fetch ends.
				p_dialog  = ProgressDialog.show(this,"Loading", "Please wait a second...", true);
				imgParsing();
				break;
		}
	}
}
