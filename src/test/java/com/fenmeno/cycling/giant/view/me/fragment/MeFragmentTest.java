package com.fenmeno.cycling.giant.view.me.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeFragmentTest extends AppTestBase
{
    @Test
    public void aHostedMeFragmentShowsTheUserAndTheBikes()
    {
        loggedInAs("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        // as a pager shows its current page
        me.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();

        View view = me.getView();
        waitFor("the user's name", () -> "骑行者".equals(((TextView) view.findViewById(R.id.tv_name)).getText().toString()));
        RecyclerView bikes = view.findViewById(R.id.rl_bike);
        waitFor("the bike", () -> bikes.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, view.findViewById(R.id.ll_more).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_no_bike).getVisibility());
        assertEquals(View.VISIBLE, bikes.getVisibility());
    }
}
