/*
 * Fills map-choice list rows from MapBean items. Each row shows a map thumbnail, loaded through
 * the base class's loadImagethSrc with the map image id converted to a string, plus the translated
 * building and floor names. Every getView call inflates a new row and rebinds the single shared
 * holder.
 */
package cn.net.belmerix.expo.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.adapter.MyBaseAdapter;
import cn.net.belmerix.expo.db.MapBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.wuhan.museum.R;

import java.util.List;

public class MapAdpater extends MyBaseAdapter {

    private List<MapBean> list;
    private Context context;
    /**
     * One holder for all rows; getView overwrites its three views on each call, so it only refers
     * to the row built last.
     */
    viewholder viewholder;
    TranslateTool translateTool;

    public MapAdpater(List<MapBean> list, Context context) {
        super();
        this.context = context;
        this.list = list;
        viewholder = new viewholder();
        // Translates building and floor names before they are shown.
        translateTool = new TranslateTool(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = View.inflate(context, R.layout.listitem_choose_map, null);
        viewholder.image1 = (ImageView) convertView.findViewById(R.id.img);
        viewholder.buildingName = (TextView) convertView.findViewById(R.id.buildingName);
        viewholder.floorName = (TextView) convertView.findViewById(R.id.floorName);
        if (list.get(position).getMap_imageid() + "" != null) {
            System.out.println("进入");
            // Appending "" converts the id to the String that loadImagethSrc takes.
            loadImagethSrc(viewholder.image1, list.get(position).getMap_imageid() + "", context);

        } else {
            viewholder.image1.setImageResource(cn.net.belmerix.libs.R.drawable.ic_launcher);
        }

        // Both names pass through the translate tool, so what is shown depends on its translation
        // table.
        viewholder.buildingName.setText(translateTool.translate(list.get(position).getBuildingName()));
        viewholder.floorName.setText(translateTool.translate(list.get(position).getFloorName()));
        return convertView;
    }

    class viewholder {
        ImageView image1;
        TextView buildingName;
        TextView floorName;
    }

}
