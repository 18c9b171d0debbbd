/*
 * Downloads images, thumbnails, barcode images, MP3 files and an image zip from a server and saves
 * them as local files, or decodes an image straight into a Drawable. Most request URLs come from
 * URLSet, using the server base and a token read from the "sp" SharedPreferences file. Three
 * download styles are used: a plain Thread running a blocking HttpClient request, an
 * AsyncHttpClient request whose handler writes the file in sendResponseMessage, and blocking calls
 * that return a Drawable. Bulk methods read image ids from SQLite tables through MyDatabase and
 * start one download per row. Only downloadMP3ByFileid gives the caller anything to wait on.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.https.MyHttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Each instance pairs a server base with a download directory, and a Context used both for the
 * token lookup and for database access.
 */
public class MyImageUtils {
	/**
	 * Base URL prefix passed to URLSet and to getUserImagefile. getUserImagefile appends
	 * "api/ips.php?..." with no separator, so this value must already end with a slash.
	 */
	String server;
	/**
	 * Joined by plain concatenation: "dir/" + "7" + ".png" gives "dir/7.png". Without a trailing
	 * separator the id would become part of the last directory name.
	 */
	String downloadPath;
	Context context;
	private static final String TAG =  "ImageUtils";

	public MyImageUtils(Context context,String server,String downloadPath) {
		this.context = context;
		this.server = server;
		this.downloadPath = downloadPath;
	}

	// hides the login token in URLs that are written to the log
	private static String maskToken(String uri) {
		// The regex stops at the next '&'. So "a=1&token=abc&b=2" becomes "a=1&token=***&b=2", and
		// a token at the end of the URL is masked up to the end. A null URI is passed through as
		// null.
		return uri == null ? null : uri.replaceAll("token=[^&]*", "token=***");
	}
	
	/**
	 * Static, so it uses Variable.imagedownloadPath and not an instance's downloadPath. For id "7"
	 * it returns that path + "7.png", the same name the id-based image downloads write when
	 * downloadPath equals that directory.
	 */
	public static String getPathByImageid(String imageid){
		return Variable.imagedownloadPath+imageid+".png";
	}

	public static void drawableTofile(Drawable d,String path){
		File file = new File(path);
		// A null drawable clears any earlier file at the path instead of writing an empty one.
		if(d==null){
			file.delete();
		}
		else{
		// Only BitmapDrawable is handled. Any other Drawable subclass throws ClassCastException
		// here.
		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Always encoded as JPEG at quality 100, whatever extension the path has. Write failures
		// are only printed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapdata = baos.toByteArray();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bitmapdata);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}}
	}


	/**
	 * The token defaults to "" when none is stored, so the URL is still built before login.
	 */
	public String getDownladImagethURL(String imageid) {
		SharedPreferences sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		String uri = URLSet.getimageth(server, imageid, token);
		return uri;
	}

	/**
	 * The caller supplies the full URL, while imageid only names the output file. Nothing reports
	 * completion or failure back to the caller.
	 */
	public void downloadImageByURL(String imageURI, final String imageid) {
		final String url = imageURI;
		Thread thread = new Thread() {
			public void run() {
				super.run();
				HttpGet request = new HttpGet(url);
				// 2、使用HttpClient向Server发送Request请求
				HttpClient client = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = client.execute(request);
					Log.i(TAG, "response code:" + response.getStatusLine().getStatusCode());
					// Non-200 responses are logged and dropped without touching any existing file.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.i(TAG, "image downloading...");
						InputStream input = response.getEntity().getContent();
						File file;
						// String.valueOf turns a missing Content-Type header into the text "null",
						// so the contains checks below never see a null.
						String type = String.valueOf(response.getEntity().getContentType());
						long length = response.getEntity().getContentLength();
						Log.i(TAG, "type:" + type + " length:" + length);
						if (type.contains("png")) {
							file = new File(downloadPath + imageid + ".png");
						} else {
							file = new File(downloadPath + imageid + ".png");// default
																				// image
																				// type
						}
						// An HTML body is taken as the server's not-found page, and any file left
						// from an earlier download is removed.
						if (type.contains("text/html")) { // not found.
							file.delete();
						} else {
							File fileParent = file.getParentFile();
							if (fileParent != null && !fileParent.exists()) {
								fileParent.mkdirs();
							}
							// "rw" mode does not truncate an existing file. setLength after the
							// write cuts off leftover bytes when the new image is shorter than the
							// old one.
							RandomAccessFile fileOutputStream = new RandomAccessFile(
									file, "rw");
							byte[] buffer = StreamTool.input2byte(input);
							fileOutputStream.write(buffer);
							fileOutputStream.setLength(buffer.length);
							fileOutputStream.close();
							input.close();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	
	/**
	 * Static, with a fresh client per call. The handler ignores every callback except
	 * sendResponseMessage.
	 */
	public static void  downloadMP3(final String uri,final String fileid){
		int tineOut = 30000;
		// These are process-wide system properties, so the 30000 ms value is set for every reader
		// of them, not just this client.
		System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(tineOut));  
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(tineOut)); 
		// AsyncHttpClient arguments are: fixNoHttpResponseException disabled, HTTP port 80 and
		// HTTPS port 443.
		AsyncHttpClient http = new AsyncHttpClient(false, 80, 443);  
		http.setTimeout(tineOut);
		http.get(uri,new ResponseHandlerInterface(){


			@Override
			public void setUseSynchronousMode(boolean sync) {
				
			}


			@Override
			public void setRequestURI(URI requestURI) {
				
			}


			@Override
			public void setRequestHeaders(Header[] requestHeaders) {
				
			}


			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
				
			}


			@Override
			public void sendStartMessage() {
				
			}


			@Override
			public void sendResponseMessage(HttpResponse response) {
				// The body of this first response is never read. Receiving it only triggers a
				// second, blocking GET of the same URI on a new thread, which writes the .mp3
				// file.
				downloadMP3ByFileid(uri,fileid);
			}


			@Override
			public void sendProgressMessage(int bytesWritten, int totalSize) {
				
			}


			@Override
			public void sendFinishMessage() {
				
			}


			@Override
			public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}


			@Override
			public URI getRequestURI() {
				return null;
			}


			@Override
			public Header[] getRequestHeaders() {
				return null;
			}


			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}


			@Override
			public void onPostProcessResponse(
					ResponseHandlerInterface instance, HttpResponse response) {
				
			}


			@Override
			public void onPreProcessResponse(
					ResponseHandlerInterface instance, HttpResponse response) {
				
			}


			@Override
			public void sendCancelMessage() {
				
			}


			@Override
			public void sendRetryMessage(int retryNo) {
				
			}
			
		});
	}
	
    
    /**
     * Returns the started download thread, so a caller can wait for the file.
     */
    public static Thread  downloadMP3ByFileid(String uri,String fileid){
    	// The parameters are copied into finals so that the anonymous Thread can capture them.
    	final String url = uri;
    	final String fileidname = fileid;
	Thread thread = new Thread() {
		public void run() {
			super.run();
			HttpGet request = new HttpGet(url);
			// 2、使用HttpClient向Server发送Request请求
			HttpClient client = MyHttpClient.getNewHttpClient();
			try {
				HttpResponse response = client.execute(request);
				Log.i(TAG, "response code:" + response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					Log.i(TAG, "MP3 downloading...");
					// The MP3 goes under Variable.imagedownloadPath, since the method is static
					// and has no instance downloadPath. For fileid "9" the file is that path +
					// "9.mp3".
					File file = new File(Variable.imagedownloadPath+fileidname+".mp3");
					InputStream input = response.getEntity().getContent();
					String type = String.valueOf(response.getEntity().getContentType());
					long length = response.getEntity().getContentLength();
					Log.i(TAG, "type:" + type + " length:" + length);
					if (type.contains("text/html")) { // not found.
						file.delete();
					} else {
						File fileParent = file.getParentFile();
						if (fileParent != null && !fileParent.exists()) {
							fileParent.mkdirs();
						}
						RandomAccessFile fileOutputStream = new RandomAccessFile(
								file, "rw");
						byte[] buffer = StreamTool.input2byte(input);
						fileOutputStream.write(buffer);
						fileOutputStream.setLength(buffer.length);
						fileOutputStream.close();
						input.close();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	thread.start();
	// The returned thread is already started. join() on it returns once the file is written or the
	// request has failed, because failures are only printed.
	return thread;
    }


	/**
	 * @param imageid
	 * @param isUserImageFile
	 * @return
	 */
	public String getDownladImageURL(String imageid,boolean isUserImageFile) {
		SharedPreferences sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		String uri = "";
		// User images use a URL built here from server and token. Other images use
		// URLSet.getimagefile.
		if (isUserImageFile){
			uri = getUserImagefile(server,imageid,token);
		}else {
			uri = URLSet.getimagefile(server,imageid,token);
		}
		// Logged at error level, with the token masked.
		Log.e("debug","uri："+maskToken(uri)+"  isuser:"+isUserImageFile);
	
		return uri;
	}

	public String getUserImagefile(String server, String imageid, String token) {
		// URLEncoder turns a space in the token into "+". The replaceAll then only affects spaces
		// in server or imageid: id "a b" becomes "a%20b".
		String ret =server+"api/ips.php?getuserimagefile="+imageid +"&token="+URLEncoder.encode(token);
		ret=ret.replaceAll(" ", "%20");
		return ret;
	}
	/**
	 * The thumbnail is saved as downloadPath + imageid + ".png", the same name the full-size
	 * downloads use. Whichever request finishes last owns that file.
	 */
	public void downloadImageThById(final String imageid) {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				SharedPreferences sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				// The token is read inside the thread, so a value stored after this method is
				// called but before the thread runs is still used.
				String uri = URLSet.getimageth(server, imageid, token);
				Log.i(TAG, "imageThURI:" + maskToken(uri));
				HttpGet request = new HttpGet(uri);
				// 2、使用HttpClient向Server发送Request请求
				HttpClient client = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = client.execute(request);
					Log.i(TAG, "response code:" + response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.i(TAG, "image downloading...");
						InputStream input = response.getEntity().getContent();
						File file;
						String type = String.valueOf(response.getEntity().getContentType());
						long length = response.getEntity().getContentLength();
						Log.i(TAG, "type:" + type + " length:" + length);
						if (type.contains("png")) {
							file = new File(downloadPath + imageid + ".png");
						} else {
							file = new File(downloadPath + imageid +".png");// default
																				// image
																				// type
						}
						if (type.contains("text/html")) { // not found.
							file.delete();
						} else {
							File fileParent = file.getParentFile();
							if (fileParent != null && !fileParent.exists()) {
								fileParent.mkdirs();
							}
							RandomAccessFile fileOutputStream = new RandomAccessFile(
									file, "rw");
							byte[] buffer = StreamTool.input2byte(input);
							fileOutputStream.write(buffer);
							fileOutputStream.setLength(buffer.length);
							fileOutputStream.close();
							input.close();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	// download the thumbnail and save it as <imageid>th.png
	public void downloadImage(final String imageid) {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				SharedPreferences sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				String uri = URLSet.getimageth(server, imageid, token);
				Log.i(TAG, "imageThURI:" + maskToken(uri));
				HttpGet request = new HttpGet(uri);
				// 2、使用HttpClient向Server发送Request请求
				HttpClient client = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = client.execute(request);
					Log.i(TAG, "response code:" + response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.i(TAG, "image downloading...");
						// Same thumbnail URL as downloadImageThById, but the "th" suffix keeps it
						// apart from the full image: id "7" gives "7th.png".
						File file = new File(downloadPath+imageid+"th.png");
						InputStream input = response.getEntity().getContent();
						String type = String.valueOf(response.getEntity().getContentType());
						long length = response.getEntity().getContentLength();
						Log.i(TAG, "type:" + type + " length:" + length);
						if (type.contains("text/html")) { // not found.
							file.delete();
						} else {
							File fileParent = file.getParentFile();
							if (fileParent != null && !fileParent.exists()) {
								fileParent.mkdirs();
							}
							RandomAccessFile fileOutputStream = new RandomAccessFile(
									file, "rw");
							byte[] buffer = StreamTool.input2byte(input);
							fileOutputStream.write(buffer);
							fileOutputStream.setLength(buffer.length);
							fileOutputStream.close();
							input.close();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

	}

	// download image and show directly....
	public Drawable downloadAndShowBarCodeImage(String server, String token, String code) {
		Drawable d = null;
		// Uses the server parameter, not the instance field, so it can target a different host.
		String imageuri = URLSet.getBarCodeImage(server, token, code);
		Log.i(TAG, "imageURI:" + maskToken(imageuri));
		HttpGet request = new HttpGet(imageuri);
		// 2、使用HttpClient向Server发送Request请求
		HttpClient client = MyHttpClient.getNewHttpClient();
		try {
			// Blocks the calling thread on the network, so it has to run off Android's main
			// thread. A non-200 body is still passed to the decoder.
			HttpResponse response = client.execute(request);
			InputStream input = response.getEntity().getContent();
			// createFromStream returns null when the body does not decode as an image, so callers
			// must handle a null result as well as the null left by a caught IOException.
			d = Drawable.createFromStream(input, "test.png");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Fetches the full, non-user image URL and decodes it on the calling thread, without saving to
	 * disk.
	 */
	public Drawable downloadAndShowImage(String imageid) {
		Drawable d = null;

		String imageuri = getDownladImageURL(imageid,false);
		Log.i(TAG, "imageURI:" + maskToken(imageuri));
		HttpGet request = new HttpGet(imageuri);
		// 2、使用HttpClient向Server发送Request请求
		HttpClient client = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = client.execute(request);
			InputStream input = response.getEntity().getContent();
			d = Drawable.createFromStream(input, "test.png");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}
	public Drawable downloadAndShowImageth(String imageid) {
		Drawable d = null;

		// The thumbnail URL comes from getDownladImagethURL, so it carries the same stored token.
		String imageuri = getDownladImagethURL(imageid);
		Log.i(TAG, "imageURI th:" + maskToken(imageuri));
		HttpGet request = new HttpGet(imageuri);
		// 2、使用HttpClient向Server发送Request请求
		HttpClient client = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = client.execute(request);
			InputStream input = response.getEntity().getContent();
			d = Drawable.createFromStream(input, "test.png");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){

		}
		// Unlike the two sibling methods, any Exception here is swallowed, so every failure ends
		// in a null return.
		return d;
	}

	/**
	 * Returns at once. The file is written later on an AsyncHttpClient worker, and the caller gets
	 * no completion signal.
	 */
	public void downloadImageById(String imageid,boolean isUserImage) {
		final String imageid2 = imageid;
		String uri = getDownladImageURL(imageid,isUserImage);
		Log.i(TAG,maskToken(uri));

		// 30000 ms is used both for the global properties and for the client's own timeout.
		int tineOut = 30000;
		System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(tineOut));  
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(tineOut)); 
		AsyncHttpClient http = new AsyncHttpClient(false, 80, 443);  
		http.setTimeout(tineOut);  
		// A new AsyncHttpClient is made per call, so bulk callers create one client per id.
		http.get(uri, new ResponseHandlerInterface() {
			@Override
			public void setUseSynchronousMode(boolean sync) {

			}

			@Override
			public void setRequestURI(URI requestURI) {

			}

			@Override
			public void setRequestHeaders(Header[] requestHeaders) {

			}

			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void sendStartMessage() {

			}

			// A 200 response whose content type does not contain text/html is written to
			// <downloadPath><imageid>.png.
			@Override
			public void sendResponseMessage(HttpResponse response) {
				InputStream input;
				File file = null;
				try {

					input = response.getEntity().getContent();
					file = new File(downloadPath + imageid2 + ".png");
					String type = String.valueOf(response.getEntity().getContentType());
					long length = response.getEntity().getContentLength();
					Log.i(TAG, "imageid: " + imageid2 + " type:" + type
							+ " length:" + length);
					// The HTML test comes before the status test. An HTML error page therefore
					// deletes the file whatever its status, while a non-HTML non-200 response
					// leaves the old file in place.
					if (type.contains("text/html")) { // not found.
						file.delete();
					} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						File fileParent = file.getParentFile();
						if (fileParent != null && !fileParent.exists()) {
							fileParent.mkdirs();
						}
						RandomAccessFile fileOutputStream;
						fileOutputStream = new RandomAccessFile(file, "rw");
						byte[] buffer = StreamTool.input2byte(input);
						fileOutputStream.write(buffer);
						fileOutputStream.setLength(buffer.length);
						fileOutputStream.close();
					}
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					// file is set before any read that can fail, so an interrupted write removes
					// the partial file instead of leaving a truncated image.
					if (file != null) {
						file.delete();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void sendProgressMessage(int bytesWritten, int totalSize) {
			}

			@Override
			public void sendFinishMessage() {

			}

			@Override
			public void sendFailureMessage(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public URI getRequestURI() {
				return null;
			}

			@Override
			public Header[] getRequestHeaders() {
				return null;
			}

			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}

			@Override
			public void onPostProcessResponse(
					ResponseHandlerInterface instance, HttpResponse response) {

			}

			@Override
			public void onPreProcessResponse(
					ResponseHandlerInterface instance, HttpResponse response) {

			}

			@Override
			public void sendCancelMessage() {

			}

			@Override
			public void sendRetryMessage(int retryNo) {
				
			}

		});
	}
	
	/**
	 * Works like downloadImageById but always uses the non-user image URL. The AR download queue
	 * calls it.
	 */
	public void downloadPNGImageById(String imageid) {
		final String imageid2 = imageid;
		String uri = getDownladImageURL(imageid,false);
		int tineOut = 30000;
		System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(tineOut));  
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(tineOut)); 
		AsyncHttpClient http = new AsyncHttpClient(false, 80, 443);  
		http.setTimeout(tineOut);  
		http.get(uri, new ResponseHandlerInterface() {
			@Override
			public void setUseSynchronousMode(boolean sync) {

			}

			@Override
			public void setRequestURI(URI requestURI) {

			}

			@Override
			public void setRequestHeaders(Header[] requestHeaders) {

			}

			@Override
			public void sendSuccessMessage(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void sendStartMessage() {

			}

			@Override
			public void sendResponseMessage(HttpResponse response) {
				InputStream input;
				File file = null;
				try {

					input = response.getEntity().getContent();
					file = new File(downloadPath + imageid2 + ".png");
					String type = String.valueOf(response.getEntity().getContentType());
					long length = response.getEntity().getContentLength();
					Log.i(TAG, "imageid: " + imageid2 + " type:" + type
							+ " length:" + length);
					if (type.contains("text/html")) { // not found.
						file.delete();
					} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						File fileParent = file.getParentFile();
						if (fileParent != null && !fileParent.exists()) {
							fileParent.mkdirs();
						}
						RandomAccessFile fileOutputStream;
						fileOutputStream = new RandomAccessFile(file, "rw");
						byte[] buffer = StreamTool.input2byte(input);
						fileOutputStream.write(buffer);
						fileOutputStream.setLength(buffer.length);
						fileOutputStream.close();
					}
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					if (file != null) {
						file.delete();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void sendProgressMessage(int bytesWritten, int totalSize) {
			}

			@Override
			public void sendFinishMessage() {

			}

			@Override
			public void sendFailureMessage(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public URI getRequestURI() {
				return null;
			}

			@Override
			public Header[] getRequestHeaders() {
				return null;
			}

			@Override
			public boolean getUseSynchronousMode() {
				return false;
			}

			@Override
			public void onPostProcessResponse(
					ResponseHandlerInterface instance, HttpResponse response) {

			}

			@Override
			public void onPreProcessResponse(
					ResponseHandlerInterface instance, HttpResponse response) {

			}

			@Override
			public void sendCancelMessage() {

			}

			@Override
			public void sendRetryMessage(int retryNo) {
				
			}

		});
	}

	// download a single barcode image and save it as bar<imageid>.png
	public void downloadBarCodeImageById(final String imageid) {

		Thread thread = new Thread() {
			public void run() {
				super.run();
				SharedPreferences sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				// Argument order is server, token, code, with the image id passed as the code.
				String uri = URLSet.getBarCodeImage(server, token, imageid);
				Log.i(TAG, "imageURI:" + maskToken(uri));
				HttpGet request = new HttpGet(uri);
				// 2、使用HttpClient向Server发送Request请求
				HttpClient client = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = client.execute(request);
					Log.i(TAG, "response code:" + response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.i(TAG, "image downloading...");
						File file = new File(downloadPath + "bar" +imageid+ ".png");
						InputStream input = response.getEntity().getContent();
						String type = String.valueOf(response.getEntity().getContentType());
						long length = response.getEntity().getContentLength();
						Log.i(TAG, "type:" + type + " length:" + length);
						if (type.contains("text/html")) { // not found.
							file.delete();
						} else {
							File fileParent = file.getParentFile();
							if (fileParent != null && !fileParent.exists()) {
								fileParent.mkdirs();
							}
							RandomAccessFile fileOutputStream = new RandomAccessFile(
									file, "rw");
							byte[] buffer = StreamTool.input2byte(input);
							fileOutputStream.write(buffer);
							fileOutputStream.setLength(buffer.length);
							fileOutputStream.close();
							input.close();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

	}

	/**
	 * Saves the whole archive as downloadPath + "image.zip". Unlike the image downloads, it does
	 * no content-type check, so any 200 body is written.
	 */
	public void downloadImageZip() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences("sp", context.MODE_PRIVATE);
				String token = sp.getString("token", "");
				String uri = URLSet.getimagezip(server, token);
				Log.i(TAG, "download imageZip URl:" + maskToken(uri));
				HttpGet request = new HttpGet(uri);
				// 2、使用HttpClient向Server发送Request请求
				HttpClient client = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.i(TAG, "start downloading imagezip");
						File file = new File(downloadPath+ "image.zip");
						File fileParent = file.getParentFile();
						if (fileParent != null && !fileParent.exists()) {
							fileParent.mkdirs();
						}
						InputStream input = response.getEntity().getContent();
						RandomAccessFile fileOutputStream = new RandomAccessFile(
								file, "rw");
						byte[] buffer = StreamTool.input2byte(input);
						fileOutputStream.write(buffer);
						fileOutputStream.setLength(buffer.length);
						fileOutputStream.close();
						input.close();
						// Runs on the same thread right after the file is closed, so unZip only
						// ever reads a complete archive.
						unZip();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Starts one independent async request per id. Duplicate ids download twice, and the later
	 * response overwrites the same file.
	 */
	public void downloadUpdateImages(List<String> updateImages) {
		for (int i = 0; i < updateImages.size(); i++) {
			downloadImageById(updateImages.get(i),false);
		}
	}

	/**
	 * Reads every product row's imageid and starts an async download for each.
	 */
	private void downloadAllProductImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from product";
		Cursor cursor = db.rawQuery(sql, null);
		// On an empty table moveToFirst fails and isAfterLast is true, so the loop body never
		// runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// getColumnIndexOrThrow throws IllegalArgumentException when the table has no imageid
			// column, and the cursor is then left open.
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			downloadImageById(imageid,false);
			cursor.moveToNext();
			}
		
		cursor.close();}
	
	/**
	 * Product thumbnails go through downloadImageThById, which starts one raw thread per row with
	 * no pool limit.
	 */
	private void downloadAllProductThImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from product";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
				downloadImageThById(imageid);
				cursor.moveToNext();
			}
		cursor.close();}

	/**
	 * Place rows supply their icon through the icon_imageid column.
	 */
	private void downloadAllPlaceImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from place";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("icon_imageid"));
			downloadImageById(imageid,false);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Treasure rows supply the shown image through showimageid.
	 */
	private void downloadAllTreasureImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from treasure";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
		 	Log.i(TAG, "downloading treasure image");
		 	String imageid = cursor.getString(cursor.getColumnIndexOrThrow("showimageid"));
			downloadImageById(imageid,false);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Same behaviour as downloadUpdateImages: one async request per list entry, in list order.
	 */
	public void downloadImageByIdList(List<String> imageidList) {
	
		for (int i = 0; i < imageidList.size(); i++) {
			downloadImageById(imageidList.get(i),false);
		}
		

	}


	private void downloadAllSocialImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from social";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			downloadImageById(imageid,false);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Runs in order: image table (which also starts product downloads), product table, then social
	 * table. Each step only queues or starts requests, so the method returns before any file is
	 * saved.
	 */
	public void downloadAllImages() {
		this.downloadAllImagesByIds();
		this.downloadAllProductImages();
		this.downloadAllSocialImages();
	}

	private void downloadAllImagesByIds() {  //从image表下载图片
		this.downloadAllProductImages();
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from image";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		// A one-thread pool runs the queued tasks one at a time. Each task only starts an async
		// request and returns, so the transfers themselves still overlap.
		ExecutorService pool = Executors.newFixedThreadPool(1);
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			
			// The Thread is handed to the pool as a Runnable. Its own start() is never called, so
			// run() executes on the pool's worker.
			Thread thread = new DownloadImageByIDThread(imageid);
			pool.execute(thread);

			cursor.moveToNext();
		}
		cursor.close();
		// shutdown lets already queued tasks run but refuses new ones. The method returns without
		// waiting.
		pool.shutdown();
	}

	// lists the file entries of the downloaded image.zip
	private void unZip() {
		try {
			ZipFile zipFile = new ZipFile(downloadPath + "image.zip");
			@SuppressWarnings("rawtypes")
			Enumeration e = zipFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				if (!entry.isDirectory()) {
					// Each non-directory entry name is turned back into bytes as ISO-8859-1 and
					// those bytes are read as GB2312 before printing to standard output.
					System.out.println(new String(entry.getName().getBytes(
							"ISO-8859-1"), "GB2312"));
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Initial setup downloads only the AR-related images.
	 */
	public void downloadInitImages() {
		this.downloadARImages();
	}

	public void downloadARImages() {
		Log.i(TAG, "download ar images");
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// LIKE 'tagimage%' matches any image_type that starts with tagimage, such as "tagimage2",
		// plus rows exactly equal to showimage.
		String sql = "SELECT * FROM image where image_type like 'tagimage%' or image_type='showimage'";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService pool = Executors.newFixedThreadPool(1);
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			String path = Variable.imagedownloadPath+imageid + ".png";
			File file = new File(path);
			// Ids whose PNG already exists are skipped, so repeated calls fetch only missing
			// files. The check uses Variable.imagedownloadPath, while the download writes under
			// this instance's downloadPath.
			if (file.exists()) {
				cursor.moveToNext();
				continue;
			}
			// Queued through the one-thread pool. Each task only starts an async request.
			Thread thread = new DownloadPNGImageByIDThread(imageid);
			pool.execute(thread);

			cursor.moveToNext();
		}

		cursor.close();
		pool.shutdown();
	}
	
	/**
	 * Banner image ids are queued through the same one-thread pool pattern as the image table.
	 */
	private void downloadBanners() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from banner";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService pool = Executors.newFixedThreadPool(1);
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));

			Thread thread = new DownloadImageByIDThread(imageid);
			pool.execute(thread);

			cursor.moveToNext();
		}

		cursor.close();
		pool.shutdown();
	}

	/**
	 * Every map slice row is queued. For only the rows with a level above 3, use
	 * downloadLowLevelImages.
	 */
	public void downloadAllMapSliceImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from mapslice";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService pool = Executors.newFixedThreadPool(1);
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			
			Thread thread = new DownloadImageByIDThread(imageid);
			pool.execute(thread);

			cursor.moveToNext();
		}

		cursor.close();
		pool.shutdown();
	}

	public void downloadLowLevelImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// Selects rows whose level is greater than 3, so 4 and above. Rows with level 3 or lower
		// are never requested here.
		String sql = "select * from mapslice where level>3";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		
		ExecutorService pool = Executors.newFixedThreadPool(1);
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("imageid"));
			Thread thread = new DownloadImageByIDThread(imageid);
			pool.execute(thread);
			cursor.moveToNext();
		}

		cursor.close();
		pool.shutdown();
	}
	
	/**
	 * Full-screen map images come from the map table's map_imageid column.
	 */
	private void downloadMapswholeScreen() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from map";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		
		ExecutorService pool = Executors.newFixedThreadPool(1);
		while (!cursor.isAfterLast()) {
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("map_imageid"));

			Thread thread = new DownloadImageByIDThread(imageid);
			pool.execute(thread);

			cursor.moveToNext();
		}

		cursor.close();
		pool.shutdown();

	}

	private void downloadSmallImages() {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select * from image";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		ExecutorService pool = Executors.newFixedThreadPool(1);
		while (!cursor.isAfterLast()) {
			// The column read is map_imageid, and getColumnIndexOrThrow throws if the image table
			// has no such column.
			String imageid = cursor.getString(cursor.getColumnIndexOrThrow("map_imageid"));

			// Each id starts its own thread through downloadImageThById, outside the pool created
			// above.
			this.downloadImageThById(imageid);

			cursor.moveToNext();
		}

		cursor.close();
		pool.shutdown();
	}

	/**
	 * Task wrapper for the bulk queues. It is only ever run through an ExecutorService, not
	 * started as its own thread.
	 */
	class DownloadImageByIDThread extends Thread {
		String imageid;

		public DownloadImageByIDThread(String imageid) {
			this.imageid = imageid;
		}

		@Override
		public void run() {
			// Calls the outer instance's method with isUserImage false, so the same server,
			// downloadPath and context apply.
			MyImageUtils.this.downloadImageById(imageid,false);
			// Run inside a pool, the printed name is the worker's, such as "pool-1-thread-1", not
			// this Thread object's name.
			System.out.println(Thread.currentThread().getName() + "正在执行。。。");
			// With no Runnable target, Thread.run does nothing, so this call adds no work.
			super.run();
		}

	}
	/**
	 * Same wrapper as DownloadImageByIDThread, but it calls downloadPNGImageById. downloadARImages
	 * uses it.
	 */
	class DownloadPNGImageByIDThread extends Thread {
		String imageid;

		public DownloadPNGImageByIDThread(String imageid) {
			this.imageid = imageid;
		}

		@Override
		public void run() {
			MyImageUtils.this.downloadPNGImageById(imageid);
			System.out.println(Thread.currentThread().getName() + "正在执行。。。");
			super.run();
		}

	}
	
	class MyDownloadImageByIDThread extends Thread {
		@Override
		public void run() {
			super.run();
		}
	}
}
