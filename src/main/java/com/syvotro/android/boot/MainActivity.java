package com.syvotro.android.boot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.melvenex.canteen.activity.singleton.Activities;
import com.melvenex.canteen.permission.singleton.Permissions;
import com.syvotro.android.block.Box;
import com.syvotro.android.block.gui.GuiPiece;
import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.utils.CameraUtil;

/**
 * Hosts box 0 of the pieces, starting with StartPiece. Takes the back key, the camera's photo
 * (request code 1) and permission answers for them.
 */
public class MainActivity extends AppCompatActivity {

    public static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Activities.getInstance().setActivity(this);
        Box<GuiPiece> box = Boxes.getInstance().getBox(0);
        // A new activity starts a new stack; pieces of an earlier one have no view here.
        box.removeAllPieces();
        box.attach((ViewGroup) findViewById(R.id.activity_main_box));
        box.setShown(true);
        box.add(new StartPiece());
    }

    @Override
    public void onBackPressed() {
        Box<GuiPiece> box = Boxes.getInstance().getBox(0);
        // A page that keeps itself (company search, login, home) leaves the key to Android.
        if (!box.back()) {
            super.onBackPressed();
        } else if (box.getPieces().isEmpty()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(CameraUtil.getOutputMediaFile().getAbsolutePath());
            if (bitmap != null) {
                AppContext.faceInputPort.faceCollectSuccess(bitmap);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && Activities.getInstance().getActivity() == this) {
            Boxes.getInstance().getBox(0).removeAllPieces();
        }
        super.onDestroy();
    }
}
