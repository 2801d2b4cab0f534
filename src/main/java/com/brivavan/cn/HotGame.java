/*
 * Fragment showing three featured games in fixed slots above a list of more games. Both sets come
 * as JSON arrays from hotgame_top.json and hotgame_list.json through BrivaVanHttpFileUtil.
 * onCreateView binds every widget first and then starts both requests. Their handlers run later
 * and fill list and mainList through AppListModelPlus.getAppList. The top handler loads the slot
 * icons and titles and stores each game's integral in its button tag, while the list handler
 * builds HotGameAdapter over mainList. Each download button hands an apk URL, a progress bar, the
 * button and the integral value to BrivaVanDownloadManager.
 */
package com.brivavan.cn;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brivavan.model.AppListModelPlus;
import com.brivavan.model.HomeTop;
import com.brivavan.plus.BrivaVanDownloadManager;
import com.brivavan.plus.BrivaVanHttpFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class HotGame extends Fragment{
    private View view;
    private String top_http = "hotgame_top.json";
    private String list_http = "hotgame_list.json";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    //热门游戏
    private Button hotgame_but_1,hotgame_but_2,hotgame_but_3;
    private ImageView hotgame_icon_1,hotgame_icon_2,hotgame_icon_3;
    private TextView hotgame_text_1,hotgame_text_2,hotgame_text_3;
    private ProgressBar hotgame_bar_1,hotgame_bar_2,hotgame_bar_3;
    
    //实现列表对象
    private ListView lv;
    
    /**
     * list holds the featured games from topHandler and mainList the list games from listHandler.
     * Each stays null until its reply parses.
     */
    private List<HomeTop> list=null;
    private List<HomeTop> mainList=null;
    
    /**
     * Empty parameters; the file name alone selects the data.
     */
    private RequestParams getParames() {
        RequestParams params = new RequestParams();
        
        return params;
        
     }
    
    /**
     * Created as a field initializer, so it exists before onCreateView starts the request.
     */
    private TextHttpResponseHandler topHandler = new TextHttpResponseHandler()
    {
        @Override
        public void onStart() {}

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            try
            {
                JSONArray topResult = new JSONArray(response);
                // If parsing throws, list keeps its earlier value and the slots are left as they
                // were.
                list = AppListModelPlus.getAppList(topResult);
                loadImageView();
                loadTextView();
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
    
    private TextHttpResponseHandler listHandler = new TextHttpResponseHandler(){

        @Override
        public void onRetry(int retryNo) {
            
        }

        @Override
        public void onStart() {
            
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse,
                Throwable e) {

            Toast.makeText(getActivity(), "热门游戏数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();   
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            try
            {
                JSONArray topResult = new JSONArray(response);
                mainList = AppListModelPlus.getAppList(topResult);
                bindData();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "热门游戏数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        
        }};
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hotgame, container, false);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Widgets are bound before the requests start, because either handler may write to them
        // once its reply arrives.
        bindBut();
        bindImageView();
        bindTextView();
        bindProgressBar();
        // The two requests are independent and may finish in either order. Each handler touches
        // only its own views and list.
        BrivaVanHttpFileUtil.get(top_http, getParames(),topHandler );
        BrivaVanHttpFileUtil.get(list_http, getParames(),listHandler );
        return view;
    }
    
    //给按钮绑定事件
    private void bindBut(){
       
        hotgame_but_1=(Button) view.findViewById(R.id.hotgame_but_1);
        // The slot handlers read `list` and the tag set in loadTextView, so a tap does nothing
        // until the top request has brought three games.
        hotgame_but_1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {  
                if(list!=null&&list.size()>2)
                BrivaVanDownloadManager.BrivaVanDownloadFile(getActivity(), list.get(0).getApk(), hotgame_bar_1,hotgame_but_1,hotgame_but_1.getTag().toString());
            }
        });
        hotgame_but_2=(Button) view.findViewById(R.id.hotgame_but_2);
        hotgame_but_2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) { 
                if(list!=null&&list.size()>2)
                BrivaVanDownloadManager.BrivaVanDownloadFile(getActivity(), list.get(1).getApk(), hotgame_bar_2,hotgame_but_2,hotgame_but_2.getTag().toString());
            }
        });
        hotgame_but_3=(Button) view.findViewById(R.id.hotgame_but_3);
        hotgame_but_3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(list!=null&&list.size()>2)
                BrivaVanDownloadManager.BrivaVanDownloadFile(getActivity(), list.get(2).getApk(), hotgame_bar_3,hotgame_but_3,hotgame_but_3.getTag().toString());
            }
        });
    }
    
    private void bindImageView(){
        hotgame_icon_1=(ImageView) view.findViewById(R.id.hotgame_icon_1);
        hotgame_icon_2=(ImageView) view.findViewById(R.id.hotgame_icon_2);
        hotgame_icon_3=(ImageView) view.findViewById(R.id.hotgame_icon_3);
        
    }
    
    private void bindTextView(){
        hotgame_text_1=(TextView) view.findViewById(R.id.hotgame_text_1);
        hotgame_text_2=(TextView) view.findViewById(R.id.hotgame_text_2);
        hotgame_text_3=(TextView) view.findViewById(R.id.hotgame_text_3);
    }
    
    private void bindProgressBar(){
        hotgame_bar_1=(ProgressBar) view.findViewById(R.id.hotgame_bar_1);
        hotgame_bar_2=(ProgressBar) view.findViewById(R.id.hotgame_bar_2);
        hotgame_bar_3=(ProgressBar) view.findViewById(R.id.hotgame_bar_3);
    }
    
    /**
     * Only called from topHandler after list has been assigned, so list is non-null here. With
     * fewer than three games the icons keep their layout images.
     */
    private void loadImageView(){
        // The list is read at indexes 0 to 2, so it must hold at least three entries.
        if(list.size()>2){
            imageLoader.displayImage(list.get(0).getIcon(), hotgame_icon_1);
            imageLoader.displayImage(list.get(1).getIcon(), hotgame_icon_2);
            imageLoader.displayImage(list.get(2).getIcon(), hotgame_icon_3);
        }
    }
    
    private void loadTextView(){
        // Placeholder text for a list of fewer than three. Button tags fall back to "0" as the
        // integral value.
        String str="暂无据";
        if(list.size()>2){
            hotgame_text_1.setText(list.get(0).getTitle());
            hotgame_text_2.setText(list.get(1).getTitle());
            // The same check as in loadImageView keeps indexes 0 to 2 within range.
            hotgame_text_3.setText(list.get(2).getTitle());
            
            // The tag carries each game's integral value, which the slot click passes to
            // BrivaVanDownloadFile.
            hotgame_but_1.setTag(list.get(0).getIntegral());
            hotgame_but_2.setTag(list.get(1).getIntegral());
            hotgame_but_3.setTag(list.get(2).getIntegral());
        }else{
            hotgame_text_1.setText(str);
            hotgame_text_2.setText(str);
            hotgame_text_3.setText(str);
            hotgame_but_1.setTag("0");
            hotgame_but_2.setTag("0");
            hotgame_but_3.setTag("0");
        }
    }
    
    private void bindData(){
     // 1、准备数据
        // 2、与并且适配器绑定
        // 3、给列表项注册单击事件
        lv = (ListView) view.findViewById(R.id.hotgame_listView);
        // The adapter has no list of its own; every call reads the current mainList through
        // getDate.
        HotGameAdapter mAdapter = new HotGameAdapter(getActivity());
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {           
            }
        });
        
        lv.setFocusable(false);
        
    }
    
    /**
     * Builds a new list of maps from mainList on every call, so mainList must be non-null. The
     * adapter is only created in bindData after mainList is set. getCount and each of the six
     * field reads in getView call this again, so showing one row over 20 games builds seven lists
     * of 20 maps.
     */
    private ArrayList<HashMap<String, Object>> getDate(){
        
         ArrayList<HashMap<String, Object>> listItem =  
                 new ArrayList<HashMap<String, Object>>();
         for(HomeTop homeTop:mainList){
             HashMap<String, Object> map = new HashMap<String, Object>();
             map.put("title", homeTop.getTitle());
             map.put("describe", homeTop.getDescribe());
             map.put("text", homeTop.getText());
             // Values are stored as Objects and getView calls toString on each, so a null field in
             // a HomeTop throws NullPointerException when its row is drawn.
             map.put("integral", homeTop.getIntegral());
             map.put("icon", homeTop.getIcon());
             map.put("apk", homeTop.getApk());
             listItem.add(map);
         }
         return listItem;
     }
    
    private  class HotGameAdapter extends BaseAdapter{

        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局 
           
         /*构造函数*/
        public HotGameAdapter(Context context) {  
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes from a freshly built list, so it always matches mainList's current
            // size.
            return getDate().size();//返回数组的长度 
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Assigned exactly once in either branch, so it is effectively final and can be
            // captured by the click listener below.
            ViewHolder holder; 
            //观察convertView随着每次getView方法调用的变化 
            if (convertView == null) {  
                    
                convertView= mInflater.inflate(R.layout.hotgame_view, null);   
                holder = new ViewHolder();    
                /*得到各个控件的对象*/
                holder.imageView = (ImageView) convertView.findViewById(R.id.hotgame_icon);
                holder.title =  (TextView) convertView.findViewById(R.id.hotgame_title);
                holder.describe =  (TextView) convertView.findViewById(R.id.hotgame_describe);
                holder.text =  (TextView) convertView.findViewById(R.id.hotgame_text);
                holder.pgbar=(ProgressBar)convertView.findViewById(R.id.hotgame_pgbar);
                holder.btn_down= (Button) convertView.findViewById(R.id.hotgame_btndown); 
                // The holder is kept in the view's tag, so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
            }else {    
                holder = (ViewHolder)convertView.getTag();
            }  
            
            holder.title.setText(getDate().get(position).get("title").toString());
            holder.describe.setText(getDate().get(position).get("describe").toString());
            holder.text.setText(getDate().get(position).get("text").toString());
            // The integral and apk URL are kept on the holder, where the click handler reads them
            // at tap time.
            holder.integral_val =getDate().get(position).get("integral").toString();
            holder.apk_url =getDate().get(position).get("apk").toString();
            imageLoader.displayImage(getDate().get(position).get("icon").toString(), holder.imageView);
            // A new listener replaces the earlier one on a recycled view. Because it reads holder
            // fields when clicked, it always uses the game most recently bound to that row.
            holder.btn_down.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {     
                    BrivaVanDownloadManager.BrivaVanDownloadFile(getActivity(), holder.apk_url, holder.pgbar,holder.btn_down,holder.integral_val);
                }
            });
            return convertView;
        }
    }
    
    /**
     * Per-row widget references plus the apk URL and integral value of the game the row currently
     * shows.
     */
    private final class ViewHolder{
        public ImageView imageView;
        public TextView title;
        public TextView describe;
        public TextView text;
        public ProgressBar pgbar;
        public Button btn_down; 
        public String apk_url;
        public String integral_val;
        
    }

}
