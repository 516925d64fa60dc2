/*
 * The backend's ad-reward method, a part of the backend stand-in (BackendService): user_rwd_5748
 * pays a watched rewarded video, the backend's ads_point coins, and counts it against the user's
 * daily video allowance (daily_videos, renewed on each UTC day). With no allowance left nothing is
 * paid. The reply carries the user's fields as the app reads them.
 */
package stubserver;

import static stubserver.BackendService.text;
import static stubserver.BackendService.with;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;

final class BackendAds {

    private BackendAds() {
    }

    static void register(BackendService backend) {
        backend.method("user_rwd_5748", request -> videoReward(backend, request));
    }

    private static JsonObject videoReward(BackendService backend, JsonObject request) {
        JsonObject reply = BackendService.reply("success", "name", "email", "phone", "pic", "points", "token",
                "video", "refer_code", "spin", "checks", "chk_done");
        JsonObject user = backend.userByToken(text(request, "token"));
        if (user == null) return with(reply, "success", "0");
        boolean paid = false;
        synchronized (backend) {
            String today = LocalDate.now(ZoneOffset.UTC).toString();
            if (!today.equals(text(user, "video_day"))) {
                user.addProperty("video_day", today);
                user.addProperty("video", text(backend.settings, "daily_videos"));
            }
            int left = Integer.parseInt(text(user, "video"));
            if (left > 0) {
                user.addProperty("video", String.valueOf(left - 1));
                backend.addPoints(user, Integer.parseInt(text(backend.settings, "ads_point")));
                paid = true;
            }
        }
        for (String field : new String[]{"name", "email", "phone", "pic", "points", "token", "video", "refer_code",
                "spin", "checks", "chk_done"}) {
            reply.addProperty(field, text(user, field));
        }
        return with(reply, "success", paid ? "1" : "0");
    }
}
