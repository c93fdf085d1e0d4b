/*
 * Shows a vertical list of help topics in a RecyclerView, filled from JSON objects built locally
 * in onCreate. onCreate inflates the layout and wires the toolbar back arrow. It then creates the
 * adapter with the still-empty items list and the click listener, fills the list, and calls
 * notifyDataSetChanged so the RecyclerView rebinds. Every way of leaving the screen, from the
 * toolbar arrow or the system back key, goes through onBackPressed, which sets the custom slide
 * animation.
 */
package com.dalnoria.earndailyapp.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.HelpCenterAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HelpCenter extends AppCompatActivity {


    HelpCenterAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; each entry is a JSONObject with the keys Title, readMore
     * and image.
     */
    List<JSONObject> items;
    ImageView noInternetImage;
    ProgressBar progressBar;
    TextView titleView;
    Toolbar toolbar;
    Context context;
    /**
     * Passed to the adapter; on a row click it shows the clicked pos value as a short toast.
     */
    ItemClickListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both SDK calls run before setContentView, and initSdk receives this activity together
        // with the app-wide apiKey from AppConstants.
        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);
        setContentView(R.layout.activity_help_center);

        // Kept in a field because the anonymous listeners below need the activity, and inside them
        // this would refer to the listener itself.
        context=this;
        itemClickListener=new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Toast.makeText(context, String.valueOf(pos), Toast.LENGTH_SHORT).show();
            }
        };
        recyclerView = (RecyclerView) findViewById(R.id.rvDownloaded);

        items = new ArrayList<>();
        noInternetImage = (ImageView) findViewById(R.id.ivNoInternetConnection);
        progressBar = (ProgressBar) findViewById(R.id.pbLoadWebPage);
        titleView = (TextView) findViewById(R.id.webViewTitle);
        toolbar = (Toolbar) findViewById(R.id.WebViewtoolbar);
        // Routing the arrow to onBackPressed gives toolbar and system back the same exit
        // animation.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter gets the items list before anything is added to it; the rows are added
        // further down.
        adapter = new HelpCenterAdapter(context , items,itemClickListener);
        // Vertical and not reversed, so item 0 sits at the top.
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // JSONObject.put throws the checked JSONException, hence the try; if any put fails, no add
        // has run yet, so the list stays empty and the screen shows no rows.
        try {
            JSONObject object = new JSONObject();
            object.put("Title", "Money deducted while doing reachrge,but payment is pendding");
            object.put("readMore","Here is why this happens");
            // The image value is a data URI (scheme, MIME type, then a base64 payload) rather than
            // a URL; how it is shown depends on the adapter.
            object.put("image","data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAOIAAADfCAMAAADcKv+WAAAAkFBMVEUquJr///8AspE3upwftZay4NTI6uH1+/kFspL6/f3k9fLv+vggtpcAtZTc8u2U1cVBw6e56d2k282K0sBv0Lp+1MDe8u1NxarW8+y85tyY4M+k4tOF1MFdybCR2slp0Lgkvp9FvaJ6zLh1y7bP8uqo5tcuwqTH7+UAq4ZVwqlmxq+06NvQ7OWo3M+95dud2Mju6ZTTAAAMg0lEQVR4nNWdeXviOAyHYzAlITGEGTIw5UpLC9OLfv9vtw5XQw5bkh0n+/tjn2d3y/HiWJZkWfZY4xqOP/++Pq5263nc73tS/X48X+9Wj69/P8fD5j/fa/C9g9Fhmaz3QgjOeRRFXk7yX+V/lP9rv06Wh1HQ4NdoCnE03WRwEs3TSLJmoJvpqKGv0gTiaJrEkk4LdwcqOeOkEUzriC+rvfBRdDlOX+xXL7a/kVXE4XSWCk7Du4qLdDa1aoTsIQYHyUccvsJgSsqDPQNkC3GxssR3o1wtLH01K4jBx9z0+SyLi/mHlaG0gDjapFT7olbkRxsLJtYYcTGzP4A/4mJm/LwaIi62TQKeIbeGkEaIi7VNE1OnSKyNIA0QR1sXgGfIrcGcJCOGiSvAM2QSukZcpg3PwaJ4unSK+BL7bgEz+THNfaUgDmcun9EfRWJGcV4JiFPXz+iPeDp1gBhuRVuAmcQWbXawiIf2hvAsnh6aRUxaMDNF+UmDiH/2LQ/hWTz+0xTiFDgLs9xahcpftVIQYy0wVgeBCH1I+WRQpe8SY+WfDd4hjP6qAcThHPqQ9h4q3+BPr/B3UfUHfYPWXH8OXiKhiGO4Ja1BHBcRaz4ahigtK3RCAhEPiMXQDaKckMDVA4b4ilnuDRF/gZ1D8WoP8RHl0BgifsH9X/FoCxG53hsiDhBrL8gLACDOkB6NQ0TPn9lAnGE9GkPEI+rzAIxaROwYmiPiIhk9ow4RT2iK+ID8RC2jBpESWRgifmI/Umdz1IgrSuzkGtHzN3TEJSnAd47oCWVyToUIDZ7sIpb/DsCoCq4UiAtikqYFRE8otgTqEUcpjdAUsRR0gZTW7wjUIgYxNVfaCmIU12631iJuyWka3wxxREL0+BaL+Ki2a29vT1JZvVckJbjv9/zeRf9qEP/1Cqr+5JCG6Pl1YUcNoiYErslJyMc7GA7DmkcmLKhm9lARa0PkasQwVb8br0O0oCEV0UurE+XViGuNqWkSMfhHReRrOOKjztQ0icgGHjXlXj0dqxD1a36jiDKeeurRVqxKD6AKMda+VcOI0lF9p0HGMMSNfkVsHFF6ADsKJK8IOsqIENfUAaL0Ad4pDnn5US0j6h9TR4jycfXwA1l+VEuIGrfGKSJj7/j4uBQ7FhFHoN/NGSJ7Rkd0UdEBKCLOOobIdthwICqmqwqIL7AfzSEie8POR1EozykgAoNEl4gBklCGjvdvcI/4Ad0IdoiIz3SIDwViCnwTp4hsgjWr6d3L7xCX0KntFpH1kYj8buHIIwYp+D3cIn5iH9U0H5XnEcGD6BqRgao48t8vP4w5RPggOkdEZ+Xyw5hDhA+ic0T8MObKAHKIKeIdXCOiNzr2VYiYHQzniOwJiZjb5fhBxGS/3SN+IV3VnItzQwR6p20horOrP57qDREWYrSGyN6QiD8BxxUxRMVlLSCC68auEte48YqIWDHaQUQ747fl/4qI22prAZFhEW8G54KI3BGu3bZpUPjQeHGHuELaZL9WvdoRHj4U9bkYwc+WPGMR+eoOMUW+vF5Rv+47jv6dfgMhbv887TL23yfVG5IF/ULv6aZ5xAeLx0vqEWtmUxT5fKI/NXxE5xsvS+MZEfucqoRGzMQjbRk0tnDs9qSeEU2QiiIhel5PNysf8On/9AeRWmFTKSJi9G4f8WxTT4iAvSi4iIheT3PeC1nEmem8T3VCJJfYVImKyAdqRFS18Vnn1T9DxPmnOlERI80BmglhHE5+aoY4tXrYi4rovakRd5Qd1ekFMekG4pMaEZtMzcSTCyJk0xQuMmLtC0+ilePEZ8SR3ZOzDSHSHLBsMnq481AANYSI9sJPyorGPMurYmNzkVZulK2Mnr4aDCnyorFTEeI91PObrjNERJ4fJDLitwoRmw6/ah9IRMvWhu7AfSoIR9SyODGSiJatDX0uqgaRZmy8k73xkLk3vajB1FE1iOQaVb6UiKgcMUA0xN6zahCpM1HO8EQizjuAGPUmKkJCqHh757lETMkvrxYSMYq47+/UaQ2TqZQyj1xtXqd6RN7PdO2NemrE0H96e/71qclNUWKMm3qhZzWpkUnth7HzKYDhMAzD4RDUre/LaBDEwrOZXzxJi4gUulzjXuLBsxsPe9YRQ8P2M/7Us70sWkYcmtp7vvQsxxmWEYfGX4dvPLJrVCebiCNC5XRB0bNHdxxqZBGRGEHdKZp5a/N3uZc9xF9Wluy1Zzc35VlEfLbjlMQdRrQziBKQkp5Uyt6DerTCaB3QqrkxdGwak81F408n+s6VZHXpD9umqZRlB8588bcvy264uQvXZYt6Vmg4H/sdXhevIjXd+FHszS2R3WQdkQ2MGOMu+6g3oU+/5bXudKRxk4FZjd67HS9eZeDmyHix21H/VfSBkFF/x3M3Fw3JwTFfuszABb8yfX9PJpPfV02+v46fY30+FV+qeZE/dZlHDURUJeH3et5uoCnzoyKKB5fZ8EAxoSLf/62EpA6jWHimqdiSaIhe1oB6rEAMqM2MQo+ltJfWiozoeT3VxSArmlFNXe4v6hGV1pjmqp72F5MOIfqq3XDs4beTTrvEzvb6AYjK0mJKteZ5r99ZxQYAUXmMh+TFnSo2nNXdQBBVBgfw8rJOdTfBnvBKhYwQfVV9EfZ8X6ZT9ZSzGjgQosreECbjuQbOWSUjaC6qauAJBfCXSkZX9ajGiGNC/9tzPardAv8GH1RCmZi0Ni5rw0EWVWVuCEHjpTbcVYW/6aJBCKhuFf6OzmmAFjYVIR7Rv57TcHTaBuLAKesZ8Yi30zaOzkwBEJVTEY/4c2bK0ck3PWKkPlOENje5k29uzi/qEX11/ga9aOTOL7KURlMpemKjrznBiF76c6dQ3Zwl1qSnuPIQQyasA3d3lhjVJiVTsT92TvUhX9DLjrufam1/xLnf64mn56M+l4p1w+9OhLMU9+LoVDVbo/rveDwe/x4Hg6+vc7440/fX4Pgwgl2Uje3PcHeuH/ukttFjAx0SF7ozIG1qK4hYa1PosfE/6JTCylf/KRXN2T1i5/vdoPMapX43ne9ahO4+Vepa1PneU9h9m3LvKZzBaQMRmQz/6a79f+kDh93SqOoD1/FufthTRZXd/BgiZdz9VneVPRnZa4c7a2JLNmo6a3a4Pyr6WFGa85T/H11usTOxrsttd3sVo/fdansVd7bjNLZLSn3H6a72DWe/keG+om84+wCujW4RsaelfVX39y728EdbU3UP/y7exBBgq9c1NzF07z6N4AmZz9Ddp8HCjiGGfexmhPZWFNjC4QxxzNFdUbV323TqhiL2jd8XBtxQ1J17ptjoDb/XArpnqiO3hWVHNPF7grDbwjpx55t0S58ohbLAO9/YuO2b++RSsSOVZoJv7mNL3Q/YNOIX7d6+8k1hmWpu0dRMx2YRx6RnFHeLZqt3oQYr6tGatHpTrKYKROOrRuGoqNxVtdVbaUHxRtuaPeEJdVe+6JtqEHUX+Cm2UE3vJSYVD3v4e4lbvF2aiIi/Xbq9O8JpiJQ7wlu7Z2GSLnpnV6N0wZi5ZqvR0TtcrSLmNvBwCGyJYnRPWI5RgQjsg3FzXCO6FeEF2BElhAYXSP6iZpBg8hmeEbHiH4xHYVFJDC6RdQS6hHxjE4R9YQARPR8dImom4dARLbCMTpE9DW3N4AR2SNqfXSHKOqCCzwieMfKLWLh/mEzRNQlAa4Qo5oQmIjI/qTg+NENIlfEFjRENtSlrHSIpVtpay6OgyHyNfgqNTCiNKzQLeTfgyqVy0kr/2wAasAjIKYUjyiDK9gzdOknXVT5t6gU4DMiZfBkgshGcSe66/EYOg3xiNLTsd10hCAB8GgMENkBblmbEU8PyK+MRWTDWasDKWbwSympiNLqtDeQPMXYGTpiewNJGEIiImMvse1GQAD5MdBjs4LI2NL108pTZZqtAUQWroRDSC5WmsONDSBKR2AL9HaMFYktarG3hsjYYu0CMhJrRTq/YUQJuW36ceViawRojCjDwKRJSC4SVec0N4hyTm5Sv5HnNfLTjcEctIgo9TG3P5RczGG5GZ3sIMpJudnbND2R2G8Mp+BNthAZCw6z1A5lJNLZAXaCGiJ7iFLDQ5KaPrFcpMmB4orWyipippdNLKjWJ/JFvKE5ogpZR5QKp0ksBK4eOOJCxMmU7KUp1ARipvCwWe8lpx404pJuv94cmsDL1BRipmB0WCYZqPBPPSfuwE6tJ0QGlywPwPYMNDWJeNFw/PL39XG1W8/j/unMRb8fz9e71ePr35exVcNSrf8Ae+bipmdel8EAAAAASUVORK5CYII=");

            // The same JSONObject instance is added eight times, so there are eight identical
            // rows, and a change to one entry's object would show in all of them.
            items.add(object);
            items.add(object);
            items.add(object);
            items.add(object);
            items.add(object);
            items.add(object);
            items.add(object);
            items.add(object);

            // Tells the RecyclerView the contents changed after setAdapter, so it rebinds from the
            // now filled list.
            adapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed so the two animation resources apply to the
        // transition that call starts.
        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
        // Ends this activity explicitly after the transition has been set.
        finish();
    }


}
