/*
 * Shows a help screen of four entries, each a title, picture and description taken from resources,
 * in a vertical RecyclerView through HelpAdapter. onCreate inflates the layout, sets context, then
 * bindViews finds the list, and only then does setupHelpList build the items and attach the
 * adapter, since it uses both recyclerView and context.
 */
package com.alriza.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HelpAdapter;
import app.help.model.HelpItem;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

public class AlrizaHelpActivity extends AppCompatActivity {

    public ArrayList<HelpItem> items;
    public Context context;
    public RecyclerView recyclerView;
    public HelpAdapter adapter;


    private void setupHelpList() {
        items = new ArrayList();
        // The list's own size won't change with its content, so RecyclerView can skip relayout of
        // itself when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(mLayoutManager);
        // The order of the adds is the order shown: entry 1 at the top, entry 4 at the bottom.
        items.add(new HelpItem()
                .setTitle(this.getString(R.string.alriza_help1))
                .setImage(R.drawable.alriza_img_info_one)
                .setDescription(this.getString(R.string.alriza_help_details1)));
        items.add(new HelpItem()
                .setTitle(this.getString(R.string.alriza_help2))
                .setImage(R.drawable.alriza_img_info_two)
                .setDescription(this.getString(R.string.alriza_help_details2)));
        items.add(new HelpItem()
                .setTitle(this.getString(R.string.alriza_help3))
                .setImage(R.drawable.alriza_img_info_three)
                .setDescription(this.getString(R.string.alriza_help_details3)));
        items.add(new HelpItem()
                .setTitle(this.getString(R.string.alriza_help4))
                .setImage(R.drawable.alriza_img_info_four)
                .setDescription(this.getString(R.string.alriza_help_details4)));
        // The adapter gets the list only once all four items are in it.
        adapter = new HelpAdapter(items);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alriza_help);
        context = this;
        bindViews();
        setupHelpList();
    }

    public final void bindViews() {
        recyclerView =  findViewById(R.id.rv_helps);
    }
}
