package com.zalsalor.gall.lady;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImageAddressPaser {
	
	private List<String> ListimgAddress = null;
	private String apicode;
	private String[] appidlist = {"YOUR_APP_ID_1",
								  "YOUR_APP_ID_2",
		                          "YOUR_APP_ID_3",
	                              "YOUR_APP_ID_4"};
	
	/**
	 * Tries the four app ids in turn until a document parses. If all four fail, it returns no
	 * addresses.
	 */
	public List<String> getImgAddress(final String s_url) {
		ListimgAddress = new ArrayList<String>();
		ListimgAddress.clear();
		Document doc = null;
		int count = 0;
		// retry with the next app id until a document is parsed
		while(doc == null){
			if(count == 4) {
				return ListimgAddress;
			}
			// Fills in the literal appid=apicode placeholder that setUrl puts into the query.
			String url = s_url.replace("apicode", appidlist[count]);
			count++;
			Log.i("URL", url);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				doc = builder.parse(url);
			} catch(ParserConfigurationException e){
				e.printStackTrace();
			} catch(IOException e){
				
			} catch(SAXException e){
				
			}
		}
		Log.i("doc", "" + doc);
		NodeList ClickUrlNodeList = doc.getElementsByTagName("ClickUrl");
		// At most the results=20 the query asks for; the last page holds fewer.
		for(int i = 0; i < ClickUrlNodeList.getLength(); i++){
			String s_img = ClickUrlNodeList.item(i).getFirstChild().getNodeValue();
			ListimgAddress.add(s_img);
		}
		return ListimgAddress;
    }
}
