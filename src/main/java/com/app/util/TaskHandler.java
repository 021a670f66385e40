/*
 * Runs one HTTP GET off the UI thread and hands the parsed response to a callback. onPreExecute
 * shows the WebViewCommon loading dialog, doInBackground fetches through
 * WebMethodHandler.accessWebByGet and builds a map with a "status" entry, and onPostExecute closes
 * the dialog, then calls task.doTask on success or shows a toast for a known error.
 */
package com.app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.tuanhua.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TaskHandler extends AsyncTask<Map<String,Object>,Integer,Map<String,Object>> {
	
	public boolean isParamsOrderNeeded = true;
	/**
	 * doInBackground reads these two fields, so changes count only if made before execute(); the
	 * charset goes to request building, while the body below is decoded with the platform default
	 * charset.
	 */
	public String charsetName = "GB2312";
	
	public Context context;
	public boolean isErrorTip;
	public Task task;
	WebViewCommon webviewCommon;
	@Override
	protected void onPreExecute() {
		webviewCommon.open();
		super.onPreExecute();
	}
	public TaskHandler(Context context, boolean isErrorTip,Task task,WebViewCommon webviewCommon) {
		this.context = context;
		this.isErrorTip = isErrorTip;
		this.task = task;
		this.webviewCommon = webviewCommon;
	}
	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... params) {
		// Only the first argument is used; it must hold "url" as a String and "keys" and "values"
		// as String arrays, or the casts throw.
		Map<String, Object> urlParamsMap = params[0];
		String url = (String)urlParamsMap.get("url");
		String[] keys = (String[])urlParamsMap.get("keys");
		String[] values = (String[])urlParamsMap.get("values");
		WebMethodHandler.ResultObject resultObject = WebMethodHandler.accessWebByGet(context, url, keys, values, isParamsOrderNeeded,charsetName,true);
		InputStream stream = resultObject.getInputStream(); 
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if (stream !=null) {
			byte[] data = null;
			try {
				data = readStream(stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// For a body such as [{"a":1}] (9 chars), the substring keeps {"a":1}.
			String json = data == null ? "" : new String(data);
			if (json.length() < 2) {
				// a read that failed partway or an empty body
				resultObject.setStatus(WebMethodHandler.ERROR_OTHERS);
			} else {
				// strip the outer wrapping characters before parsing
				resultMap = new JsonMap().getMapForJson(json.substring(1,json.length()-1));
			}
		}
		// Status is put last, so it replaces any "status" key parsed from the JSON.
		resultMap.put("status", resultObject.getStatus());
		return resultMap;
	}
		
	public static byte[] readStream(InputStream inputStream) throws Exception {    
        ByteArrayOutputStream bout = new ByteArrayOutputStream();    
        byte[] buffer = new byte[1024];    
        int len = 0;    
        try {
            // Copies at most 1024 bytes per read until end of stream; the finally closes the input
            // even when a read throws.
            while( (len=inputStream.read(buffer)) != -1){    
                bout.write(buffer, 0, len);    
            }    
            bout.close();    
        } finally {
            inputStream.close();    
        }
        
        return bout.toByteArray();    
    }    

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		webviewCommon.close();
		// ERROR_RESPONSE_NOT_200 and ERROR_CLIENT_PROTOCOL_CRASH match no case, so for them no
		// toast is shown and the task is not called.
		int status = ((Integer)result.get("status")).intValue();
		switch (status) {
		case WebMethodHandler.ERROR_NO_AVAILABLE_NET:
			if (isErrorTip) {
				Toast.makeText(context.getApplicationContext(), R.string.all_netbad, Toast.LENGTH_LONG).show();
			}
			break;
		case WebMethodHandler.ERROR_TIME_OUT:
			if (isErrorTip) {
				Toast.makeText(context.getApplicationContext(), R.string.all_timeout, Toast.LENGTH_LONG).show();
			}
			break;
		case WebMethodHandler.OK:
			if (task != null) {
				task.doTask(result);
			}
			break;
		case WebMethodHandler.ERROR_OTHERS:
			if (isErrorTip) {
				Toast.makeText(context.getApplicationContext(), R.string.all_noidea, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
