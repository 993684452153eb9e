/*
 * Rotates hot-news titles through a TextView, showing one item on each countdown tick and cycling
 * through the list. Each tick also rebinds the click on newsMod, so a tap opens HotNewsActivity
 * with the title, url and SYTJ news type of the item on screen. onFinish calls start again, so the
 * rotation loops until the timer is cancelled.
 */
package com.bradavo.cqtordermeal.widget.timer;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.cqtordermeal.activity.HotNewsActivity;
import com.bradavo.cqtordermeal.model.request.news.NewsReq;
import com.bradavo.cqtordermeal.model.respose.news.HotNews;
import com.bradavo.cqtordermeal.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class HotNewsTimer extends CountDownTimer{
    TextView newsTxt;

    List<HotNews> newses =new ArrayList<>();
    LinearLayout newsMod;
    /**
     * i is the index of the next item to show.
     */
    int i;

    Context context;

    long countDownInterval;

    public HotNewsTimer(long millisInFuture, long countDownInterval,TextView newsTxt,LinearLayout newsMod,List<HotNews> newses,Context context){
        super(millisInFuture,countDownInterval);
        this.newsTxt =newsTxt;
        this.countDownInterval =countDownInterval;
        this.context =context;
        this.newsMod =newsMod;
        // The items are copied into this timer's own list, so the caller's list can change
        // afterwards without affecting it. Only setNewses replaces them.
        this.newses.addAll(newses);

        this.i =0;
    }

    /**
     * i is not reset here. If the new list is shorter, the next tick reaches the else branch and
     * wraps back to item 0.
     */
    public void setNewses(List<HotNews> newses){
        this.newses.clear();
        this.newses.addAll(newses);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // When the list is empty, a tick changes nothing, and the previous text and click target
        // stay in place.
        if(newses.size()>=1){
            String boardTitle;
            final String url;
            // With 3 items, the ticks show 0, 1 and 2. At i=3 the else branch resets i to 0 and
            // shows item 0, leaving i at 1.
            if(i<newses.size()) {
                boardTitle = CheckUtils.safeUseString(newses.get(i).getTitle());
                url =CheckUtils.safeUseString(newses.get(i).getUrl());
                newsTxt.setText(boardTitle);
                i++;
            }else {
                i =0;
                boardTitle = CheckUtils.safeUseString(newses.get(i).getTitle());
                url =CheckUtils.safeUseString(newses.get(i).getUrl());
                newsTxt.setText(boardTitle);
                i++;
            }

            final String finalTitle = boardTitle;
            final String finalUrl = url;
            // The click listener is replaced on every tick, so a tap always opens the item
            // currently on screen.
            newsMod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(context,HotNewsActivity.class);
                    intent.putExtra("title", finalTitle);
                    intent.putExtra("url", finalUrl);
                    intent.putExtra("newsType",NewsReq.NEWTYPE_SYTJ);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onFinish() {
        start();
    }

}
