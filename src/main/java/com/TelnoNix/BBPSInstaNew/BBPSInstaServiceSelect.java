/*
 * Shows a grid of fourteen bill-payment categories and opens BBPSInstaMainActivity for the one
 * tapped. onCreate fills itemlist in a fixed order, hands it to MyAdapter to draw each tile, and a
 * click listener turns the tapped position back into an "operatorid" string extra. The position is
 * the only link between a tile and its extra, so the order of itemlist and the order of the switch
 * cases must change together. The action bar's up arrow closes the screen, and the menu's history
 * entry opens BBPSInstaTransList.
 */
package com.TelnoNix.BBPSInstaNew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.R;

import java.util.ArrayList;

public class BBPSInstaServiceSelect extends AppCompatActivity {
    /**
     * Grid from the activity layout; it gets its adapter and click listener in onCreate.
     */
    GridView simpleList;

    /**
     * Tiles in display order: index 0 is Electricity and index 13 is Education, matching the
     * switch cases in the click listener.
     */
    ArrayList<Item> itemlist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbpsserviceinsta_select);
        // Turning on the up arrow makes its taps arrive in onOptionsItemSelected as
        // android.R.id.home, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Service");
        simpleList=(GridView)findViewById(R.id.grid);

        // Every tile uses the same drawable, so only the label tells tiles apart.
        itemlist.add(new Item("Electricity", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Gas PostPaid", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Water", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("BroadBand", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("LandLine", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Loan", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("FasTag", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Piped Gas", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Insurance", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Cable TV", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Housing Society", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Municipal", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Subscription", R.drawable.ic_electricity_svg));
        itemlist.add(new Item("Education", R.drawable.ic_electricity_svg));

        // The row layout given here is the same one getView inflates for each tile.
        MyAdapter adapter = new MyAdapter(this, R.layout.row_bbpsinstaoperators, itemlist);
        simpleList.setAdapter(adapter);
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the grid position to the extra sent onward, and some labels differ from the
                // value sent: position 3 shows "BroadBand" but sends "Broadband Postpaid", and
                // position 1 shows "Gas PostPaid" but sends "Gas". A position with no case starts
                // nothing.
                switch (position)
                {
                    case 0:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Electricity"));
                        break;
                    case 1:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Gas"));
                        break;
                    case 2:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Water"));
                        break;
                    case 3:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Broadband Postpaid"));
                        break;
                    case 4:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Landline Postpaid"));
                        break;
                    case 5:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Loan Repayment"));
                        break;
                    case 6:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Fastag"));
                        break;
                    case 7:
                        // The "Piped Gas" tile at position 7 sends "LPG Gas".
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","LPG Gas"));
                        break;
                    case 8:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Insurance"));
                        break;
                    case 9:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Cable TV"));
                        break;
                    case 10:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Housing Society"));
                        break;
                    case 11:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Municipal"));
                        break;
                    case 12:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Subscription"));
                        break;
                    case 13:
                        startActivity(new Intent(BBPSInstaServiceSelect.this,BBPSInstaMainActivity.class).putExtra("operatorid","Education"));
                        break;
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Up arrow in the action bar.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.withhist) {
            startActivity(new Intent(getApplicationContext(), BBPSInstaTransList.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * One grid tile: a display label and a drawable resource id.
     */
    public class Item {
        String ItemListName;
        int ItemListImage;
        public Item(String name, int imageId) {
            ItemListImage = imageId;
            ItemListName=name;
        }
        public String getitemName() {
            return ItemListName;
        }

        public int getitemImage() {
            return ItemListImage;
        }

    }
    /**
     * Draws each Item as a row_bbpsinstaoperators view with its label and icon.
     */
    public class MyAdapter extends ArrayAdapter {
        ArrayList<Item> ItemList = new ArrayList<>();
        public MyAdapter(Context context, int textViewResourceId, ArrayList objects) {
            super(context, textViewResourceId, objects);
            // getView reads tiles from this field, while the row count comes from the list given
            // to super; both are the same list passed in from onCreate.
            ItemList = objects;
        }
        @Override
        public int getCount() {
            // Count comes from the list given to the superclass, so every position getView
            // receives falls inside ItemList.
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh row with no parent, then fills it from the Item at the
            // same position.
            View row = inflater.inflate(R.layout.row_bbpsinstaoperators, null);
            TextView label = (TextView) row.findViewById(R.id.textlable);
            ImageView iconView = (ImageView) row.findViewById(R.id.image);
            label.setText(ItemList.get(position).getitemName());
            iconView.setImageResource(ItemList.get(position).getitemImage());
            return row;
        }
    }
}
