package net.youmi.overseas.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoumiOffersWallTest {

    /** Opens the wall from a host screen with the user's token, as Home does. */
    private static ActivityController<YoumiOffersWallActivity> open(Application app) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        YoumiOffersWallSdk.getInstance().startOffersWall(home, "host-token-1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(YoumiOffersWallActivity.class, intent).setup();
    }

    @Test
    public void wallLoadsConfigTranslationsAndTasksOnce() {
        Application app = Wall.init();
        YoumiOffersWallActivity wall = open(app).get();
        RecyclerView list = wall.findViewById(R.id.rv_task);
        Wall.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        Wall.settle();

        assertEquals("Offers", ((TextView) wall.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Tasks", wall.tv_task_nav.getText().toString());
        assertEquals("Help", wall.tv_service_nav.getText().toString());
        assertEquals(View.VISIBLE, wall.ll_service_nav.getVisibility());
        assertNotNull(Wall.user());
        assertEquals(1, Wall.hits("v1/lang"));
        assertEquals(1, Wall.hits("v1/config"));
    }
}
