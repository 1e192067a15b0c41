/*
 * Full-screen activity with the action bar hidden that puts the "result" extra into resultText.
 * Going back plays the left_to_right and right_to_left animations.
 */
package com.gartafen.ideastore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** Shows the quiz result ("right / total") handed over as the extra "result". */
public class mcQuestionResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_question_result);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.resultText)).setText(getIntent().getStringExtra("result"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back handling so that the closing transition uses these two animations.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
