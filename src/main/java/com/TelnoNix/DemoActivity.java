/*
 * Shows a sliding-up panel and a grid of fourteen service tiles, each a name with an icon, with
 * three titles styled in a font loaded from assets. The Item list is built in onCreate and handed
 * to MyAdapter, which draws one tile per entry; tapping a tile only shows a toast with its
 * position.
 */
package com.TelnoNix;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class DemoActivity extends AppCompatActivity {

    Context ctx = this;
    GridView simpleList;
    TextView wallet, moneytransfer, maintitle, news;
    private SlidingUpPanelLayout slidingLayout;
    Toast toast;
    ArrayList<Item> itemlist = new ArrayList<>();


    Typeface fontbold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // Changing the height of the panel
        slidingLayout.setPanelHeight(1000);
        wallet = findViewById(R.id.wallet);
        moneytransfer = findViewById(R.id.mntrans);
        maintitle = findViewById(R.id.maintitle);
        news = findViewById(R.id.news);
        // Font is loaded from assets/fonts/homefont.ttf and applied to three titles; news keeps
        // its default font.
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/homefont.ttf");
        wallet.setTypeface(fontbold);
        moneytransfer.setTypeface(fontbold);
        maintitle.setTypeface(fontbold);
        simpleList = (GridView) findViewById(R.id.simpleGridView);
        // Tile order follows the order of these adds: position 0 is Prepaid and position 3 is
        // DataCard, which is the number the click toast reports.
        itemlist.add(new Item("Prepaid", R.drawable.prepaidrow));
        itemlist.add(new Item("Postpaid", R.drawable.postpaidrow));
        itemlist.add(new Item("DTH", R.drawable.dthrow));
        itemlist.add(new Item("DataCard", R.drawable.datacardrow));
        itemlist.add(new Item("Electricity", R.drawable.electricityrow));
        itemlist.add(new Item("Landline", R.drawable.landlinerow));
        itemlist.add(new Item("Gas", R.drawable.gasrow));
        itemlist.add(new Item("Insurance", R.drawable.insurancerow));
        itemlist.add(new Item("Bus Booking", R.drawable.busbookingrow));
        itemlist.add(new Item("Flight Booking", R.drawable.flightbookingrow));
        itemlist.add(new Item("Hotel Booking", R.drawable.hotelrow));
        itemlist.add(new Item("Accept Money", R.drawable.acceptmoneyrow));
        itemlist.add(new Item("Scan QR", R.drawable.qrcoderow));
        itemlist.add(new Item("AePS", R.drawable.aepsrow));


        MyAdapter myAdapter = new MyAdapter(this, R.layout.grid_view_items, itemlist); // Create an object of MyAdapter class to set your items in Gridview
        simpleList.setAdapter(myAdapter);

        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // position is zero-based, so the first tile reports 0.
                Toast.makeText(ctx, "You clicked on position" + position, Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Keeps its own reference to the list passed in and reads names and icons from it in getView;
     * getCount comes from the superclass over the same list.
     */
    public class MyAdapter extends ArrayAdapter {

        ArrayList<Item> ItemList = new ArrayList<>();

        public MyAdapter(Context context, int textViewResourceId, ArrayList objects) {
            super(context, textViewResourceId, objects);
            ItemList = objects;
        }


        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh tile is inflated on every call; the convertView passed in is not reused.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_view_items, null);

            TextView tv_ItemName = convertView.findViewById(R.id.textView);
            ImageView img_Item = convertView.findViewById(R.id.imageView);


            tv_ItemName.setText(ItemList.get(position).getitemName());
            img_Item.setImageResource(ItemList.get(position).getitemImage());


            return convertView;
        }
    }

    /**
     * Pairs a tile label with a drawable resource id.
     */
    public class Item {
        String ItemListName;
        int ItemListImage;


        public Item(String name, int img) {
            this.ItemListImage = img;
            this.ItemListName = name;

        }


        public String getitemName() {
            return this.ItemListName;
        }

        public int getitemImage() {
            return this.ItemListImage;
        }


    }
}
