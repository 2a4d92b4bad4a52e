/*
 * Shows a dialog with a cropped, half-size preview of a drawable and a seek bar that recolors it.
 * setDraw must run before the bar is used, because it decodes the image into original and needs
 * ivEye, which the constructor sets. Releasing the bar at 0 restores original; any higher value is
 * stored in color and starts a ColorTask, which builds filteredBitmap off the main thread and
 * shows it when done.
 */
package quarivo.neweyes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

public class DialogFull extends Dialog {

    private SeekBar sb;
    private Button btnFull;

    private int draw;
    private int color;

    private Bitmap original,filteredBitmap;
    private ImageView ivEye;

    public void setDraw(int draw) {
        this.draw = draw;

        loadOriginal();
    }

    private void loadOriginal() {
        original = BitmapFactory.decodeResource(getContext().getResources(),draw);
        original = MBitmap.setConfig(original, Bitmap.Config.ARGB_8888);
        // Keeps the middle half of the height. A 300x400 image becomes 300x200, starting at y=100,
        // and the next line halves that to 150x100.
        original = Bitmap.createBitmap(original, 0, original.getHeight()/4, original.getWidth(),original.getHeight()/2);
        original = Bitmap.createScaledBitmap(original,(int)(original.getWidth()*.5),(int)(original.getHeight()*.5),true);

        ivEye.setImageBitmap(original);
    }

    private void applyColor(){
        colorTask = new ColorTask();
        colorTask.execute();

    }

    ColorTask colorTask;

    class ColorTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                // Runs on a worker thread and writes the shared field that onPostExecute then
                // shows on the UI thread.
                filteredBitmap = MFilters.eyeColor(original, color);
            }catch (Exception e){
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ivEye.setImageBitmap(filteredBitmap);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public DialogFull(Context context, boolean video) {
        super(context, R.style.Theme_Dialog);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_full);

        ivEye = findViewById(R.id.ivEye);

        sb = findViewById(R.id.sbColor);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Only the position at release is used, because onProgressChanged does nothing while
            // the bar is dragged.
            public void onStopTrackingTouch(SeekBar seekBar) {
                //color
                if (seekBar.getProgress()<1){
                    // Progress 0 decodes the drawable again, so the preview returns to the
                    // unfiltered image.
                    loadOriginal();
                }else{
                    color = seekBar.getProgress();
                    applyColor();
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        btnFull = findViewById(R.id.btnFull);
        // The upgrade string is parsed as HTML, so any markup in it shows as styling on the
        // button.
        btnFull.setText(Html.fromHtml(context.getResources().getString(R.string.upgrade)));

    }

}
