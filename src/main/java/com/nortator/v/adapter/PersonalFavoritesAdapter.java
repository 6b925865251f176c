/*
 * Shows the user's saved interest words as grid tiles, with one extra "add" tile after them, and
 * keeps them in SharedPreferences as a single comma-separated string. The constructor builds one
 * input dialog that is reused for every add. Its confirm button checks the input and rejects
 * duplicates. It then appends the word to the stored string and to
 * PersonalFragment.mPersonalFavList, and refreshes. Each tile's delete icon removes that entry
 * from the adapter's list and rewrites the stored string from what remains. When
 * PersonalFragment.edit is false, tapping a word opens a search for it.
 */
package com.nortator.v.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.nortator.v.activity.R;
import com.nortator.v.activity.SearchActivity;
import com.nortator.v.fragment.PersonalFragment;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;
import com.nortator.v.volley.CommonVolley;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PersonalFavoritesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * List passed in by the caller; getCount, the add-tile position test and deletion read this
     * list, while tile text and adds use PersonalFragment.mPersonalFavList.
     */
    private ArrayList<String> mPersonalFavList;
    private View item_personal_favorite_add;
    private View item_personal_favorite_show;
    private TextView tv_fav_text;
    private ImageView iv_gv_delete;
    @SuppressWarnings("unused")
    private ImageLoader mImageloader;
    /**
     * Private preferences file "gv_fav"; its "name" key holds every saved word followed by a
     * comma, for example "news,sports,".
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Intent mIntent;
    private Handler mHandler;
    /**
     * Built once in the constructor and shown again for every add, so the same EditText and hint
     * view keep their state between opens.
     */
    private Dialog dialog;
    private View dialogView;
    private RelativeLayout bt_confirm;
    private RelativeLayout bt_cancel;
    private EditText et_filter;
    private String existContent;
    /**
     * Reset at the start of every confirm click, so the result of an earlier duplicate check never
     * carries over.
     */
    private boolean hasSameContent = false ;
    private AlertDialog.Builder builder;
    private TextView mHitTv;

    /**
     * Inflates the add dialog and wires its views once; the Handler is kept only to send message 0
     * after each add or delete.
     */
    public PersonalFavoritesAdapter(Context context, ArrayList<String> list,Handler handler) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mPersonalFavList = list;
        preferences=context.getSharedPreferences("gv_fav", Context.MODE_PRIVATE);
        editor=preferences.edit();
        mImageloader = CommonVolley.getImageLoader();
        mHandler = handler;
        dialogView = mInflater.inflate(R.layout.dialog_add_fav, null,false);
        mHitTv = (TextView) dialogView.findViewById(R.id.tv_reminder);
        et_filter = (EditText) dialogView.findViewById(R.id.et_filter);
        et_filter.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Colours the hint red as soon as the text is longer than 6 characters, matching
                // the limit the confirm button enforces.
                if (s.toString().length() > 6) {
                    mHitTv.setTextColor(Color.RED);
                } else {
                    mHitTv.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
            }
        });
        bt_confirm = (RelativeLayout) dialogView.findViewById(R.id.bt_confirm);
        bt_cancel = (RelativeLayout) dialogView.findViewById(R.id.bt_cancel);
        builder = new AlertDialog.Builder(context).setView(dialogView);
        dialog = builder.create();
    }

    @Override
    public int getCount() {
        // One more than the word count: the extra last position is the add tile.
        return mPersonalFavList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; getView reads words straight from the lists by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both layouts are inflated fresh on every call and convertView is ignored, so the view
        // fields below always refer to the tile built by the latest call.
        item_personal_favorite_add = mInflater.inflate(
                R.layout.item_personal_favorite_add, null, false);
        item_personal_favorite_show =mInflater.inflate(R.layout.item_personal_favorite_show , null,false);
        View view = null;
        tv_fav_text = (TextView) item_personal_favorite_show.findViewById(R.id.tv_fav_text);
        iv_gv_delete = (ImageView) item_personal_favorite_show.findViewById(R.id.iv_gv_delete);
        // The delete icon follows the static edit flag at bind time; a change of that flag shows
        // only after the grid is redrawn.
        if(PersonalFragment.edit){
            iv_gv_delete.setVisibility(View.VISIBLE);
        }else{
            iv_gv_delete.setVisibility(View.GONE);
        }
        // The add tile opens the shared dialog only outside edit mode; in edit mode it shows a
        // toast instead.
        item_personal_favorite_add.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(PersonalFragment.edit){
                    Utils.showToastMsg(mContext, "请离开编辑状态再定制感兴趣的内容！", Toast.LENGTH_SHORT);
                } else {
                    dialog.show();
                    // The soft keyboard is toggled after a 500 ms delay, once the dialog has had
                    // time to show and take focus. The callback runs on the Timer thread, not the
                    // UI thread, which the task then ends.
                    final Timer timer = new Timer();   
                    timer.schedule(new TimerTask() {   
                        public void run() {   
                            InputMethodManager inputManager =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
                            inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
                            timer.cancel();
                        }   
                    }, 500);
                }
                
            }
        });
        // The listener is set again on every getView call. It never reads position, so whichever
        // call set it last behaves the same.
        bt_confirm.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                hasSameContent = false ;
                String etContent = et_filter.getText().toString().trim();
                // Empty or over-6-character input, or a comma, which separates the stored words,
                // shakes the hint: a 5px vertical move over 200 ms, repeated for 2 cycles by
                // CycleInterpolator.
                if(TextUtils.isEmpty(etContent) || etContent.length() > 6 || etContent.contains(",")){
                    mHitTv.setTextColor(Color.RED);
                    TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 5);
                    anim.setInterpolator(new CycleInterpolator(2));
                    anim.setDuration(200);
                    mHitTv.startAnimation(anim);
                    return ;
                }
                Log.d("NortaTorVideo", "etContent-->" + etContent);
                // Reads the current stored string; "" when nothing is saved yet.
                existContent=preferences.getString("name", "");
                // split drops trailing empty strings, so "news,sports," gives ["news","sports"],
                // and "" gives [""], which a non-empty input can never equal.
                String[] s =  existContent.split(",");
                for (String tempString : s) {
                    if(etContent.equals(tempString)){
                        hasSameContent = true ;
                        Log.d(Constants.TAG, "有重复的内容");
                    }
                }
                if(!hasSameContent){
                    // The new word is appended with its own trailing comma: "news," plus "film" is
                    // stored as "news,film,".
                    StringBuffer sb=new StringBuffer(existContent);
                    String name = etContent;
                    if(name!=""){
                        if(PersonalFragment.edit){
                            Utils.showToastMsg(mContext, "请离开编辑状态再定制感兴趣的内容！", Toast.LENGTH_SHORT);
                        } else {
                            sb.append(name + ",");
                            editor.putString("name", sb.toString());
                            editor.commit();
                            // The word goes into the fragment's static list, which is the one the
                            // word tiles read their text from.
                            PersonalFragment.mPersonalFavList.add(name);
                            Log.d(Constants.TAG, "mPersonalFavList.get(position)-->"+PersonalFragment.mPersonalFavList.toString());
                            dialog.dismiss();
                            et_filter.setText("");
                            notifyDataSetChanged();
                            // Sent after the list and stored string are updated, so whatever
                            // handles message 0 sees the new state.
                            mHandler.sendEmptyMessage(0);
                        }
                    }else{
                        Utils.showToastMsg(mContext, "请输入内容", Toast.LENGTH_SHORT);
                    }
                } else {
                    Utils.showToastMsg(mContext, "请不要输入重复的内容！", Toast.LENGTH_SHORT);
                }
            }
        });
        bt_cancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_gv_delete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Removes by the tile's bound position from the adapter's list; position is fixed
                // when the tile is built.
                mPersonalFavList.remove(position);
                existContent=preferences.getString("name", "");
                StringBuffer sb=new StringBuffer();
                // The stored string is rebuilt from the remaining list: ["a","b","c"] with
                // position 1 removed is stored as "a,c,".
                for(int i = 0; i < mPersonalFavList.size(); i++){
                    sb.append(mPersonalFavList.get(i)+",");
                }
                editor.putString("name", sb.toString());
                editor.commit();
                notifyDataSetChanged();
                mHandler.sendEmptyMessage(0);
            }
        });
        // Outside edit mode, opens SearchActivity with the tapped word as "name" and "isOutIn" set
        // to true.
        item_personal_favorite_show.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(PersonalFragment.edit){
                    Utils.showToastMsg(mContext, "请离开编辑状态再定制感兴趣的内容！", Toast.LENGTH_SHORT);
                } else {
                    Log.d(Constants.TAG,PersonalFragment.mPersonalFavList.get(position));
                    mIntent = new Intent(mContext,
                            SearchActivity.class);
                    mIntent.putExtra("name", PersonalFragment.mPersonalFavList.get(position));
                    mIntent.putExtra("isOutIn", true);
                    mContext.startActivity(mIntent);
                }
            }
        });
        // The position equal to the list size is the trailing add tile; every lower position shows
        // a word.
        if(position == mPersonalFavList.size()){
            view = item_personal_favorite_add;
        }else{
            tv_fav_text.setText(PersonalFragment.mPersonalFavList.get(position));
            view = item_personal_favorite_show ;
        }
        return view;
    }

}
