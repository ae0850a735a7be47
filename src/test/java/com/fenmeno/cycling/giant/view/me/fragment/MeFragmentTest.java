/*
 * Tests MeFragment added to a bare FragmentActivity after login. hosted() attaches it and waits
 * for the user's name, and each test then checks the bike list or the chat entry. The host is kept
 * in a field so taps can go through the activity.
 */
package com.fenmeno.cycling.giant.view.me.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeno.cycling.giant.AppTestBase;
import com.fenmeno.cycling.giant.R;

import cn.udesk.UdeskSDKManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeFragmentTest extends AppTestBase
{
    /**
     * Set by hosted(); the chat test clicks through it.
     */
    private FragmentActivity host;

    /** The fragment hosted as a pager shows its current page, once it shows the user's name. */
    private View hosted()
    {
        loggedInAs("13800000001", "123456");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        me.setUserVisibleHint(true);
        // commitNow attaches synchronously, so getView() below is already non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        View view = me.getView();
        waitFor("the user's name", () -> "骑行者".equals(((TextView) view.findViewById(R.id.tv_name)).getText().toString()));
        return view;
    }

    @Test
    public void aHostedMeFragmentShowsTheUserAndTheBikes()
    {
        View view = hosted();
        RecyclerView bikes = view.findViewById(R.id.rl_bike);
        waitFor("the bike", () -> bikes.getAdapter().getItemCount() == 1);
        // With exactly one bike the list shows, while the more link and the no-bike view are both
        // gone.
        assertEquals(View.GONE, view.findViewById(R.id.ll_more).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_no_bike).getVisibility());
        assertEquals(View.VISIBLE, bikes.getVisibility());
    }

    @Test
    public void theChatIsEnteredAsTheLoggedInUser()
    {
        hosted();
        click(host, R.id.ll_chat_server);
        // The chat manager records the last token and config it was given; each must carry the
        // account id, nickname and phone of the logged-in user.
        UdeskSDKManager chat = UdeskSDKManager.getInstance();
        assertEquals("20001", chat.lastSdkToken);
        assertEquals("20001", chat.lastConfig.defaultUserInfo.get("sdk_token"));
        assertEquals("骑行者", chat.lastConfig.defaultUserInfo.get("nick_name"));
        assertEquals("13800000001", chat.lastConfig.defaultUserInfo.get("cellphone"));
    }
}
