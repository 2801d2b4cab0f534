/*
 * Fragment that inflates the community layout, initializes the shared ImageLoader and requests the
 * post list for the logged-in user. comHandler parses responseData into Communitys through
 * AppListModelPlus and sets a CommunityListAdapter on the list view. A parse error or an HTTP
 * failure shows a toast instead.
 */
package com.brivavan.cn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brivavan.model.AppListModelPlus;
import com.brivavan.model.Communitys;
import com.brivavan.plus.CommunityListAdapter;
import com.brivavan.plus.BrivaVanHttpUtil;
import com.brivavan.plus.PrefercesService;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that posts to getPostedList.brivavan and fills community_list with the returned posts.
 */
public class Community extends Fragment
{
	private View view;
	private ListView listView;
	/**
	 * The login name is concatenated onto this. If the preference is absent, Java string
	 * concatenation appends the text "null".
	 */
	private String list_http = "getPostedList.brivavan?userid=";
	private List<Communitys> communityList = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.community,container, false);
		// ImageLoader.getInstance() gives one shared loader, and init runs here again each time
		// the view is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		listView = (ListView) view.findViewById(R.id.community_list);
		// comHandler is a field initializer, so it already exists when onCreateView starts this
		// asynchronous request.
		BrivaVanHttpUtil.post(list_http + new PrefercesService(getActivity()).getPreferences().get("userLoginName"),
				getParames(), comHandler);
		return view;
	}
	
	private TextHttpResponseHandler comHandler = new TextHttpResponseHandler()
    {
        @Override
        public void onStart() {}

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            try
            {
                JSONObject topResult = new JSONObject(response);
                // responseData arrives as a string holding a JSON array, so it is parsed a second
                // time.
                JSONArray arr = new JSONArray(topResult.getString("responseData"));
                communityList = AppListModelPlus.getCommunityList(arr);
                // The adapter is given the fragment's root view, the list view, the image loader
                // and the list size alongside the list itself.
                CommunityListAdapter adapter = new CommunityListAdapter(getActivity(),view,listView,communityList,imageLoader,communityList.size());
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse,
                Throwable e) {
             Toast.makeText(getActivity(), "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
            
        }

        @Override
        public void onRetry(int retryNo){
        }
    };
    
    /**
     * 请求参数
     */
    private RequestParams getParames() {
        // Empty parameters; the only request data is the userid in the URL.
        RequestParams params = new RequestParams();
        
        return params;
    }


}
