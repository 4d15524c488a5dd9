// Stand-in for androidmads.updatehandler.app.UpdateHandler (androidmads updatehandler 1.0.5, a
// Play Store version checker), which no registry serves. The store is a host service: the
// stand-in's store reports no newer version, so build() tells the update listener "no update"
// and shows no alert.
package androidmads.updatehandler.app;

import android.app.Activity;

public class UpdateHandler {

    public static class Builder {

        public interface UpdateListener {
            void onUpdateFound(boolean update, String response);
        }

        public interface UpdateClickListener {
            void onUpdateClick(boolean isUpdate, String url);
        }

        public interface UpdateCancelListener {
            void onCancelClick();
        }

        private final Activity activity;
        private UpdateListener updateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContent(String content) { return this; }

        public Builder setTitle(String title) { return this; }

        public Builder setUpdateText(String text) { return this; }

        public Builder setCancelText(String text) { return this; }

        public Builder setCancelable(boolean cancelable) { return this; }

        public Builder showDefaultAlert(boolean show) { return this; }

        public Builder showWhatsNew(boolean show) { return this; }

        public Builder setCheckerCount(int count) { return this; }

        public Builder setOnUpdateFoundLister(UpdateListener listener) {
            this.updateListener = listener;
            return this;
        }

        public Builder setOnUpdateClickLister(UpdateClickListener listener) { return this; }

        public Builder setOnCancelClickLister(UpdateCancelListener listener) { return this; }

        public void build() {
            if (updateListener != null) {
                updateListener.onUpdateFound(false, "");
            }
        }
    }
}
