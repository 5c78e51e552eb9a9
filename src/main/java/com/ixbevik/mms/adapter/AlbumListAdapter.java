/*
 * Binds album rows. Each row loads a cover through Picasso and shows the title and a song count in
 * Myanmar digits. It also shows either a free label or a buy button that opens
 * BuyEntireAlbumActivity and logs a browsing action. The sale type given to the constructor
 * decides whether the buy button can appear at all, and analysisSoundType turns three string flags
 * on the album into a code that picks the label or the button. Rows are recycled through a
 * ViewHolder, so every visible state is set again on each bind.
 */
package com.ixbevik.mms.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.BuyEntireAlbumActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.utils.GAUtils;
import com.ixbevik.mms.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter<AlbumObj> {

    /**
     * Passed as albumSaleType. Only SALE_TYPE_NOT_ALLOW_BUY_ENTIRE_ALBUM hides the buy button for
     * albums that are not free; any other value shows it.
     */
    public static final int SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM = 0;
    public static final int SALE_TYPE_NOT_ALLOW_BUY_ENTIRE_ALBUM = 1;

    private int albumSaleType;
    private String funnelTag;

    public AlbumListAdapter(ArrayList<AlbumObj> objects, int albumSaleType, String funnelTag) {
        super(objects);
        this.albumSaleType = albumSaleType;
        this.funnelTag = funnelTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_album, null);
            holder = new ViewHolder();
            // Logged only when a row is first inflated, not when a recycled row is reused.
            Log.d("albulumstatus", "is present" + objects.get(position).getIsPresent());
            holder.ivAlbumCover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            holder.btn_buy_album = (ImageView) convertView.findViewById(R.id.btn_buy_album);
            holder.tvFreeLbl = (TextView) convertView.findViewById(R.id.tvFree);
            // This first visibility is overwritten by the free/buy check further down on every
            // bind.
            if (albumSaleType == SALE_TYPE_ALLOW_BUY_ENTIRE_ALBUM)
                holder.btn_buy_album.setVisibility(View.VISIBLE);
            else
                holder.btn_buy_album.setVisibility(View.GONE);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvAlbumTitle);
            holder.tvSongCount = (TextView) convertView.findViewById(R.id.tvAlbumCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlbumObj obj = objects.get(position);

        String imgUrl;
        // A cover that is already an absolute URL is used as-is. Otherwise it is treated as a file
        // under a per-album folder, so album ID 12 and cover "c.jpg" give the base URL followed by
        // "12/c.jpg".
        if (obj.getAlbumCoverx170().startsWith("http")) {
            imgUrl = obj.getAlbumCoverx170();
        } else {
            imgUrl = "http://www.music-store.example/Demos/" + obj.getAlbumID() + "/" + obj.getAlbumCoverx170();
        }

        // The launcher icon stands in while the image loads and when loading fails, so a recycled
        // row shows it rather than the previous album's cover.
        Picasso.with(context).load(imgUrl).placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(holder.ivAlbumCover);

        holder.tvTitle.setText(obj.getTitle());
        // The count is turned into text and then into Myanmar digits, so 12 becomes "၁၂", and then
        // a fixed suffix is appended.
        holder.tvSongCount.setText(countValueConvertToMM(obj.getSongCount() + "") + " \u1015\u102f\u102f\u1012\u1039");

        if(pref.getBoolean("isFontEmbeded",false)){
            holder.tvTitle.setTypeface(Utils.userChooseFont());
            holder.tvSongCount.setTypeface(Utils.userChooseFont());
        }else {
            holder.tvTitle.setTypeface(null);
            holder.tvSongCount.setTypeface(null);
        }
        // 20 means sold, approved and present, which shows the free label instead of the buy
        // button. Lists that don't allow buying the entire album never show the buy button.
        if (analysisSoundType(obj) == 20){
            holder.btn_buy_album.setVisibility(View.GONE);
            holder.tvFreeLbl.setVisibility(View.VISIBLE);
        }else {
            holder.btn_buy_album.setVisibility(albumSaleType == SALE_TYPE_NOT_ALLOW_BUY_ENTIRE_ALBUM ? View.GONE : View.VISIBLE);
            holder.tvFreeLbl.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled button acts on the album now in the
        // row.
        holder.btn_buy_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = BuyEntireAlbumActivity.newIntent(obj.getAlbumID(),obj.getIsMyanmarSong());
                context.startActivity(i);
                GAUtils.getObjInstance().sendBrowsingAction("Open buy entire album dialog",obj.getTitle());
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle, tvSongCount,tvFreeLbl;
        ImageView ivAlbumCover,btn_buy_album;
    }

    /**
     * Maps each character of a decimal string to the Myanmar digit of the same value. The input
     * must hold only ASCII digits, because Integer.parseInt throws NumberFormatException on
     * anything else, such as a minus sign. An empty string gives an empty result.
     */
    private String countValueConvertToMM(String value) {
        String mmDigits = "";

        for (int i = 1; i < value.length() + 1; i++) {
            String s = value.substring(i - 1, i);

            switch (Integer.parseInt(s)) {
                case 0:
                    mmDigits = mmDigits.concat("၀");
                    break;
                case 1:
                    mmDigits = mmDigits.concat("၁");
                    break;
                case 2:
                    mmDigits = mmDigits.concat("၂");
                    break;
                case 3:
                    mmDigits = mmDigits.concat("၃");
                    break;
                case 4:
                    mmDigits = mmDigits.concat("၄");
                    break;
                case 5:
                    mmDigits = mmDigits.concat("၅");
                    break;
                case 6:
                    mmDigits = mmDigits.concat("၆");
                    break;
                case 7:
                    mmDigits = mmDigits.concat("၇");
                    break;
                case 8:
                    mmDigits = mmDigits.concat("၈");
                    break;
                case 9:
                    mmDigits = mmDigits.concat("၉");
                    break;
            }
        }
        return mmDigits;
    }

    /**
     * Returns 0 for a null album or for any flag combination not listed. The three conditions
     * exclude each other, so at most one assignment runs. Flags are compared as strings, ignoring
     * case.
     */
    private int analysisSoundType(AlbumObj obj){
        //isSaled=true & isApproved=true & isPresent=false -> return 10
        //isSaled=true & isApproved=true & isPresent=true -> return 20
        //isSaled=true & isApproved=false & isPresent=false -> return 30
        int returnData =0;
        if (obj!=null){
            if (obj.getIsSaled().equalsIgnoreCase("true") && obj.getIsApproved().equalsIgnoreCase("true")
                    && obj.getIsPresent().equalsIgnoreCase("false")){
                returnData = 10;
            }

            if (obj.getIsSaled().equalsIgnoreCase("true") && obj.getIsApproved().equalsIgnoreCase("true")
                    && obj.getIsPresent().equalsIgnoreCase("true")){
                returnData = 20;
            }

            if (obj.getIsSaled().equalsIgnoreCase("true") && obj.getIsApproved().equalsIgnoreCase("false")
                    && obj.getIsPresent().equalsIgnoreCase("false")){
                returnData = 30;
            }

        }
        return returnData;
    }

}
