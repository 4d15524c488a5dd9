package backend;

import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.reply;
import static backend.Store.text;

/** Part P3's operations: the member's balance. */
final class WalletOps {
    private WalletOps() {
    }

    static void register(Backend backend) {
        backend.on("bal", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return reply("bal", fail("Your account not active"));
            }
            JsonObject row = Backend.ok("Success");
            row.addProperty("balance", text(member, "Balance"));
            return reply("bal", row);
        });
    }
}
