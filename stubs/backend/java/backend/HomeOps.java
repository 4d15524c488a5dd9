package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.reply;

/** Part P1's operations: the home screens' banners. */
final class HomeOps {
    private HomeOps() {
    }

    static void register(Backend backend) {
        backend.on("banner", request -> {
            if (request.member() == null) {
                return reply("banner", fail("Your account not active"));
            }
            JsonArray banners = new JsonArray();
            for (int i = 0; i < request.store.seed.getAsJsonArray("banners").size(); i++) {
                JsonObject banner = Backend.ok("Success");
                banner.add("SliderImageNew", request.store.seed.getAsJsonArray("banners").get(i));
                banners.add(banner);
            }
            return obj("banner", banners).toString();
        });
    }
}
