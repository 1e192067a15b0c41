/*
 * Shows a QR code. The "qrcodeword" extra is drawn as the code and "topic" is its title. Opened
 * without them (home's "my QR"), it shows the signed-in member's own code; a guest is sent to sign in.
 */
package com.gartafen.ideastore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class qr_code_gen extends AppCompatActivity {

    ImageView qrImage;
    TextView topicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_gen);
        getSupportActionBar().hide();

        qrImage = (ImageView) findViewById(R.id.qrCodeImage);
        topicView = (TextView) findViewById(R.id.qrCodeTopic);

        String word = getIntent().getStringExtra("qrcodeword");
        String topic = getIntent().getStringExtra("topic");
        if (word == null) {
            // Without a word the member's own code is drawn. If checklogIn returns false, the
            // activity closes before anything is drawn.
            if (!MainActivity.checklogIn(this)) {
                finish();
                return;
            }
            // The word is a JSON array holding one object: var1 is the app ID string, var2 is the
            // literal "member" and var3 is the stored user name, which is empty when none is
            // saved.
            JSONObject myCode = new JSONObject();
            try {
                myCode.put("var1", getString(R.string.appID));
                myCode.put("var2", "member");
                myCode.put("var3", getSharedPreferences("Login", MODE_PRIVATE).getString("Unm", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            word = new JSONArray().put(myCode).toString();
            topic = getString(R.string.records_my_qr);
        }
        topicView.setText(topic);
        try {
            // Drawn at 600 by 600 pixels. An encoding failure is only logged and leaves the image
            // empty.
            qrImage.setImageBitmap(drawQR(word, 600));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    static Bitmap drawQR(String word, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Sets UTF-8 so that characters outside ASCII are encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(word, BarcodeFormat.QR_CODE, size, size, hints);
        // The pixel buffer is row-major: pixel (x, y) sits at y * size + x, so with size 600 the
        // point x = 5, y = 2 is entry 1205.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals size because each buffer row is exactly one bitmap row.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
