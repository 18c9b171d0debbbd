/*
 * Lists places of one category from the local database in a Gallery, with one dot per place below
 * it. initData loads placeBeans before initid builds the adapter and the dots from that same list.
 * Selecting an item moves the highlighted dot and tells the adapter which position is shown.
 * Clicking an item opens MustSeeDetailActivity with that place.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.adpater.GalleryAdpater;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class MustSeeActivity extends ParentActivity {
    private LinearLayout linearLayout_dian;
    private List<ImageView> dians = new ArrayList<ImageView>();
    private Gallery gallery;
    private GalleryAdpater adpater;
    private Intent intent;
    private List<PlaceBean> placeBeans;
    private DBSearch dbSearch;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mustsee);
        initData();
        // Order matters: initid and add_dian read placeBeans, which initData fills.
        initid();
    }
private void initData(){
    placeBeans = new ArrayList<PlaceBean>();
    dbSearch= new DBSearch(this);
   // Joins place with placecategory on placeid and keeps rows whose categoryid is 1314. An empty
   // result leaves the gallery empty and adds no dots.
   String sql = "select * from place p,placecategory pl where p.[placeid] = pl.[placeid] and pl.[categoryid]=1314";
    placeBeans = dbSearch.getPlaceBeans(sql);

}


    private void initid() {
        // setAlpha takes 0 to 255, so 200 leaves the frame's background about 78% opaque.
        findViewById(R.id.myframelayout).getBackground().setAlpha(200);
        findViewById(R.id.titleimage).setVisibility(View.GONE);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getString(R.string.mustsee));
        title_text.setVisibility(View.VISIBLE);
        linearLayout_dian = (LinearLayout) findViewById(R.id.dian);
        gallery = (Gallery) findViewById(R.id.gallery);

        adpater = new GalleryAdpater(placeBeans, this,0);
        gallery.setAdapter(adpater);
        add_dian();
        gallery.setOnItemSelectedListener(new ProvOnItemSelectedListener());
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(MustSeeActivity.this, MustSeeDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen gets the clicked PlaceBean under "placebean", plus "flg" set
                // to "mustsee". The gallery position is used directly as an index into placeBeans.
                bundle.putSerializable("placebean", placeBeans.get(position));
                intent.putExtra("flg", "mustsee");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }


    class ProvOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            System.out.println("调用" + position);
            // dians holds one dot per place in list order, so the dot at the selected position is
            // highlighted and all the others are reset.
            for (int i = 0; i < dians.size(); i++) {
                if (position == i) {
                    dians.get(i).setImageResource(R.drawable.dian2);
                } else {
                    dians.get(i).setImageResource(R.drawable.dian);
                }
            }
            // showIndex is set before notifyDataSetChanged, so the adapter redraws its views with
            // the new selected position.
            adpater.showIndex = position;
            adpater.notifyDataSetChanged();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }



    private void add_dian() {


        // Builds one dot per place. The first starts highlighted to match the gallery's first
        // position.
        for (int i = 0; i < placeBeans.size(); i++) {
            ImageView dian = new ImageView(this);
            if(i==0){
                dian.setImageResource(R.drawable.dian2);
            }else{
                dian.setImageResource(R.drawable.dian);
            }
            dian.setPadding(10,0,0,0);
            linearLayout_dian.addView(dian);
            dians.add(dian);
        }

    }

}
