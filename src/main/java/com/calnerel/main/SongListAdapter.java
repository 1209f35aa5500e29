/*
 * Feeds a ListView with numbered song rows and, at set positions, rows that show a song together
 * with a native ad. getItemViewType picks the row kind, and getView inflates or recycles the
 * matching layout and binds the song, taking the highlighted row from AppState.currentPosition and
 * app names from AppState.appCategories. With the app-name flag on, only the first row carries an
 * ad and each title gets its app's name appended.
 */
package com.calnerel.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.calnerel.core.Song;
import com.calnerel.entity.AppCategory;
import com.minyue.dixiaoqu3.R;

import java.util.List;

public class SongListAdapter extends BaseAdapter {

    private List<Song> songs;
    private Context context;
    private ItemClickListener itemClickListener;
    AppState appState;
    public interface ItemClickListener {
         void onItemClick(int position);
    }

    /**
     * Only ad rows attach this in the code here; a listener must be set before such a title is
     * tapped.
     */
    private void notifyItemClicked(int position, View view) {
        itemClickListener.onItemClick(position);
    }
    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Never fails on bounds: an empty list gives a new blank Song and a position past the end
     * gives the first song.
     */
    @Override
    public Song getItem(int position) {
        if(songs.size()==0){
            return new Song();
        }
        return songs.get(position >= songs.size() ? 0 : position);
    }
    public List<Song> getSongs() {
        return songs;
    }

    /**
     * Turns the app-name mode off before redrawing.
     */
    public void setSongs(List<Song> songList) {
        showAppName = false;
        songs = songList;
        notifyDataSetChanged();
    }
    public void setSongsWithAppFlag(List<Song> songList, boolean showAppName) {
        songs = songList;
        notifyDataSetChanged();
        this.showAppName = showAppName;
    }
    @Override
    public int getCount() {
        return songs == null ? 0 : songs.size();
    }

    /**
     * Two types let the ListView recycle ad rows and song rows separately, so getView can cast
     * each recycled tag to the holder of its own kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Without the flag, position 0 is never an ad row; other rows are ads at every multiple of 26,
     * and the last row is one when the list has fewer than 25 songs or its index leaves more than
     * 15 after dividing by 25. For 10 songs row 9 is an ad; for 30 songs row 26 is, while row 29
     * is not since 29 % 25 is 4.
     */
    @Override
    public int getItemViewType(int position) {
        if(showAppName){
            if(position==0)
                return 1;
            else
                return 0;
        }
        if (position !=0 && (position % 26 == 0 || (position == songs.size() - 1 && position%25>15) || (position == songs.size() - 1 && songs.size()<25))) {
            return 1;
        } else {
            return 0;
        }
    }

    private boolean showAppName;
    private boolean adsEnabled;
    public SongListAdapter(List<Song> theSongs, Context c, Boolean adsEnabled) {
        songs = theSongs;
        context = c;
        appState = AppState.getInstance();
        this.adsEnabled = adsEnabled;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        // Looked up before the row type, so an empty list still renders a blank Song.
        Song currSong = getItem(position);
        int rowType = getItemViewType(position);

        SongViewHolder songHolder = null;
        AdViewHolder adHolder=null;
        if(view==null) {
            if(rowType==1)
            {

                LayoutInflater songInf = LayoutInflater.from(context);
                view = songInf.inflate(R.layout.playlist_item_ads, parent, false);
                adHolder = new AdViewHolder();
                adHolder.adContainer = view.findViewById(R.id.llAds);
                adHolder.songNumView = view.findViewById(R.id.songNumTextView);
                adHolder.songTitleView = view.findViewById(R.id.songTitle);
                // The ad view is inflated once per row and reused whenever this row is recycled.
                adHolder.adView= (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_native_ver,adHolder.adContainer,false);
                view.setTag(adHolder);

            }
            else {
                LayoutInflater songInf = LayoutInflater.from(context);
                //map to song layout
                view = songInf.inflate(R.layout.playlist_item, parent, false);
                //get number, title and subtitle views
                songHolder = new SongViewHolder();
                songHolder.songNumView = view.findViewById(R.id.songNumTextView);
                songHolder.songTitleView = view.findViewById(R.id.songTitle);
                songHolder.subTitleView = view.findViewById(R.id.songSubTitle);
                view.setTag(songHolder);
            }
        }
        else{
            // Relies on the ListView handing back only views of the same type, which
            // getViewTypeCount ensures.
            if(rowType==1){
                adHolder = (AdViewHolder) view.getTag();
            }
            else{
                songHolder = (SongViewHolder) view.getTag();
            }
        }
        if(rowType==1) //Ad section item
        {
            // Color and typeface are set on every bind because a recycled row may still show the
            // red italic highlight.
            adHolder.songTitleView.setTextColor(ResourceUtils.getColor(context, R.color.itemTitle));
            adHolder.songNumView.setText(String.valueOf(position+1));
            String title = currSong.getTitle();
            // Titles may hold "title|subtitle"; ad rows show only the part before the first bar.
            title = title.split("\\|")[0];
            adHolder.songTitleView.setText(title);
            adHolder.songTitleView.setTypeface(null,Typeface.NORMAL);
            if(showAppName){

                // The app name is found once by matching the song's app against AppState's
                // categories and stored on the Song, so later binds skip the scan; with no match
                // nothing is appended.
                if(currSong.getAppName().isEmpty()){
                    for(int i = 0; i< appState.appCategories.size(); i++){
                        AppCategory app= appState.appCategories.get(i);
                        if(currSong.getApp().equals(app.getApp())){
                            currSong.setAppName(app.getCategory());
                            break;
                        }
                    }
                }
                if(!currSong.getAppName().isEmpty()) {
                    adHolder.songTitleView.append("  (" + currSong.getAppName() + ")");
                }
            }
            if(position == AppState.getInstance().currentPosition) {
                adHolder.songTitleView.setTextColor(Color.RED);
                adHolder.songTitleView.setTypeface(null,Typeface.ITALIC);
            }

            // Position 99 is shown as 100, the first three-digit number.
            if(position>=99){
                //Set Single line font lower for three figure number
                adHolder.songNumView.setTextSize(15);
            }
            adHolder.songTitleView.setOnClickListener(v -> {
                notifyItemClicked(position,v);
            });
            // With loaded ads a random one is bound and replaces the container's content;
            // otherwise the ad area collapses and the row shows only the song.
            if(NativeAdLoader.Companion.getNativeAds().size()>0){
                NativeAdLoader.Companion.bindNativeAd(NativeAdLoader.Companion.randomNativeAd(), adHolder.adView);
                adHolder.adContainer.removeAllViews();
                adHolder.adContainer.addView(adHolder.adView);
                adHolder.adContainer.setVisibility(View.VISIBLE);
            }

            else{
                adHolder.adContainer.setVisibility(View.GONE);
            }
        }
        else{
            songHolder.songTitleView.setTextColor(ResourceUtils.getColor(context, R.color.itemTitle));
            songHolder.songTitleView.setTypeface(null,Typeface.NORMAL);
            songHolder.songNumView.setText(String.valueOf(position+1));
            String title = currSong.getTitle();
            title = title.split("\\|")[0];
            songHolder.songTitleView.setText(title);
            if(position == AppState.getInstance().currentPosition) {
                songHolder.songTitleView.setTextColor(Color.RED);
                songHolder.songTitleView.setTypeface(null,Typeface.ITALIC);
            }
            // For "Song A|Artist B" the title is "Song A" and the subtitle "Artist B"; without a
            // bar the subtitle view is hidden.
            if(currSong.getTitle().split("\\|").length>1){
                songHolder.subTitleView.setVisibility(View.VISIBLE);
                songHolder.subTitleView.setText(currSong.getTitle().split("\\|")[1]);
            }
            else{
                songHolder.subTitleView.setVisibility(View.GONE);
            }
            if(showAppName){
                if(currSong.getAppName().isEmpty()){
                    for(int i = 0; i< appState.appCategories.size(); i++){
                        AppCategory app= appState.appCategories.get(i);
                        if(currSong.getApp().equals(app.getApp())){
                            currSong.setAppName(app.getCategory());
                            break;
                        }
                    }
                }
                if(!currSong.getAppName().isEmpty()) {
                    songHolder.songTitleView.append("  (" + currSong.getAppName() + ")");
                }
            }
            if(position>=99){
                //Set Single line font lower for three figure number
                songHolder.songNumView.setTextSize(15);
            }
        }
        return view;
    }
    /**
     * Caches the views of an inflated row, tagged onto it, so rebinding skips the lookups.
     */
    public static  class AdViewHolder{

        public TextView songNumView;
        public TextView songTitleView;
        NativeAdView adView;
        LinearLayout adContainer;

    }
    public static class SongViewHolder {
        public TextView songTitleView;
        public TextView subTitleView;
        public TextView songNumView;

    }

}
