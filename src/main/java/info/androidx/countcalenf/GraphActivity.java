/*
 * Shows a graph page from the app's assets in a WebView with JavaScript turned on. The page
 * reaches a GraphObj under the name "graph", which holds the item data string read in onCreate.
 * The page can read that string with getData, replace it with setData, and hand back a result
 * through setResult, which posts work to a Handler made on the main thread.
 */
package info.androidx.countcalenf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import info.androidx.countcalenf.db.MemoDetailDao;

public class GraphActivity extends Activity {

	private GraphObj graph;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph);

        mMemoDetailDao = new MemoDetailDao(this);
        
		// The handler is made here, on the main thread, so that setResult can post work back to
		// this thread.
		mHandler = new Handler();		
		
        String data = getItemData();
        graph = new GraphObj(data);
        
        final WebView webview = (WebView) findViewById(R.id.web_view);
        webview.getSettings().setJavaScriptEnabled(true);

        // The interface is added before loadUrl so that "graph" already exists when the page's
        // scripts run.
        webview.addJavascriptInterface(graph, "graph");
        webview.loadUrl("file:///android_asset/graph.html");
    }
    
    private String getItemData() {
		return "";
	}

	class GraphObj {

        private String mGraphdata;

        GraphObj(String graphdata) {
        	this.setData(graphdata);
        }
        
        public void  setData(String graphdata) {
    		this.mGraphdata = graphdata;    		
    	}
    	public String getData() {
    		return this.mGraphdata;
    	}    	
    	/**
    	 * The page's script calls this method off the main thread, so the work is posted through
    	 * mHandler to run on the main thread.
    	 */
    	public void setResult(final String strResult) {
    		mHandler.post(new Runnable() {
    			public void run() {
    				
    			}    			
    		});
    	  
    	}
    }
    private Handler mHandler;
    private MemoDetailDao mMemoDetailDao;
}
