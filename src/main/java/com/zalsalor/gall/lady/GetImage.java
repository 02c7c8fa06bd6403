/*
 * Downloads images over URLConnection and decodes them into Bitmaps, picking a power-of-two
 * inSampleSize from the reported content length so larger files decode at a lower resolution. The
 * single-address method falls back to Apache HttpClient when the buffered stream can't be built,
 * and returns null on any other failure. The list method skips failing addresses and collects
 * results in a field list that each call clears. FlushedInputStream makes skip keep going by
 * reading bytes when the wrapped stream skips none.
 */
package com.zalsalor.gall.lady;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetImage {
	
	/**
	 * The list overload returns this same list, so the next call on this object clears what an
	 * earlier caller holds.
	 */
	private List<Bitmap> imgBm = new ArrayList<Bitmap>();
	private BitmapFactory.Options bitOptions = null; 
    
	public Bitmap getImage(String imageAddresList){
		
		imgBm.clear();
		Bitmap bm = null;
		// Built fresh on each call, so an inSampleSize set by an earlier call doesn't carry over.
		bitOptions = new BitmapFactory.Options();
        bitOptions.inPurgeable = true;
        bitOptions.inDither = true;
        URL url = null;
        try {
        	url = new URL(imageAddresList);
			URLConnection conn = url.openConnection();
			conn.connect();
			// getContentLength returns -1 when the server sends no length; BufferedInputStream
			// rejects a size of 0 or less with IllegalArgumentException, which leads to the
			// HttpClient fallback below.
			int nSize = conn.getContentLength();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), nSize);
			// Example: 750000 bytes falls in the under-1000000 band, so inSampleSize 4 decodes at
			// a quarter of the width and height; exactly 300000 already takes the 2 band.
			if(nSize < 300000) {
				bm = BitmapFactory.decodeStream(new FlushedInputStream(bis));
			} else if(nSize < 500000) {
				bitOptions.inSampleSize = 2;
				bm = BitmapFactory.decodeStream(new FlushedInputStream(bis), null, bitOptions);
			} else if(nSize < 1000000) {
				bitOptions.inSampleSize = 4;
				bm = BitmapFactory.decodeStream(new FlushedInputStream(bis), null, bitOptions);
			} else if(nSize < 5000000) {
				bitOptions.inSampleSize = 8;
				bm = BitmapFactory.decodeStream(new FlushedInputStream(bis), null, bitOptions);
			} else if(nSize < 10000000) {
				bitOptions.inSampleSize = 16;
				bm = BitmapFactory.decodeStream(new FlushedInputStream(bis), null, bitOptions);
			}
			else {
				bitOptions.inSampleSize = 32;
				bm = BitmapFactory.decodeStream(new FlushedInputStream(bis), null, bitOptions);
				Log.i("nSize", "large");
			}
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("GetImage", "1" + bm);
		} catch(IllegalArgumentException e) {
			Log.i("GetImage", "21" + bm);
			bm = null;
        	try {
        		HttpGet httpRequest = new HttpGet(url.toURI());
            	HttpClient httpclient = new DefaultHttpClient();
            	HttpResponse response = httpclient.execute(httpRequest);
            	HttpEntity entity = response.getEntity();
            	BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
            	InputStream instream = bufferedHttpEntity.getContent();
            	//inputstream으로 image를 읽는다.
            	//inputstream을 Bitmap형태로decode
            	bm = BitmapFactory.decodeStream(instream, null, bitOptions);	
			}catch (URISyntaxException e1) {
				e1.printStackTrace();
				Log.i("GetImage", "31");
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				Log.i("GetImage", "32");
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.i("GetImage", "33");
			}
    	}
		// null after any caught failure; it is also null if the decoder can't read the data.
		return bm;
	}
	
	/**
	 * The result can be shorter than imgAdd, so its indices need not match the addresses; a null
	 * from the decoder is still added.
	 */
	public List<Bitmap> getImage(List<String> imgAdd){
		imgBm.clear();
        bitOptions = new BitmapFactory.Options();
        bitOptions.inPurgeable = true;
        bitOptions.inDither = true;
        for(int i = 0; i < imgAdd.size(); i++) {
        	URL url = null;
        	try {
        		url = new URL(imgAdd.get(i));
        	} catch(IOException e) {
        		e.printStackTrace();
        		Log.i("GetImage", "1" + imgAdd);
        		continue;
        	} catch(IllegalArgumentException e) {
        		continue;
        	}
        	try {
        		URLConnection conn = url.openConnection();
    			conn.connect();
    			int nSize = conn.getContentLength();
    			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), nSize);
    			if(nSize < 300000) {
    				imgBm.add(BitmapFactory.decodeStream(bis));
    			} else if(nSize < 500000) {
    				bitOptions.inSampleSize = 2;
    				imgBm.add(BitmapFactory.decodeStream(bis, null, bitOptions));
    			} else if(nSize < 1000000) {
    				bitOptions.inSampleSize = 4;
    				imgBm.add(BitmapFactory.decodeStream(bis, null, bitOptions));
    			} else if(nSize < 5000000) {
    				bitOptions.inSampleSize = 8;
    				imgBm.add(BitmapFactory.decodeStream(bis, null, bitOptions));
    			} else if(nSize < 10000000) {
    				bitOptions.inSampleSize = 16;
    				imgBm.add(BitmapFactory.decodeStream(bis, null, bitOptions));
    			} else {
    				bitOptions.inSampleSize = 32;
    				imgBm.add(BitmapFactory.decodeStream(bis, null, bitOptions));
    				Log.i("nSize", "large");
    			}
    			bis.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("GetImage", "1" + imgAdd);
			} catch (IllegalArgumentException e){

			}
		}
		return imgBm;
	}
	
	
    /**
     * Wraps the stream passed to the decoder in the single-address method so that a skip which
     * moves zero bytes doesn't end early.
     */
    static class FlushedInputStream extends FilterInputStream {
    	
    	public FlushedInputStream(InputStream inputStream) {
    		super(inputStream);
    	}

        @Override
        public long skip(long n) throws IOException {
    		long totalBytesSkipped = 0L;
    		while (totalBytesSkipped < n) {
    		    // Example: skip(100) where in.skip returns 0 reads one byte instead, counting 1,
    		    // and stops early only when read returns -1 at end of stream.
    		    long bytesSkipped = in.skip(n - totalBytesSkipped);
    		    if (bytesSkipped == 0L) {
    		    	int b = read();
    		    	if (b < 0) break; // we reached EOF
    		    	else bytesSkipped = 1; // we read one byte
    		    }
    		    totalBytesSkipped += bytesSkipped;
    		}
    		return totalBytesSkipped;
        }
    }
}
