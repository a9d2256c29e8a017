/*
 * Asks for WRITE_EXTERNAL_STORAGE and reports the outcome to its caller as RESULT_OK or
 * RESULT_CANCELED before finishing. If the permission is already held, onCreate finishes with OK
 * at once. Otherwise it shows a rationale dialog when the system says one is due, or launches the
 * system request. A grant finishes with OK and a plain denial finishes with CANCELED. A denial
 * that allows no further rationale sets isNeverAskedAgainChecked, so onResume shows a dialog that
 * can open the app settings page; the permission is checked again on return. Both dialogs reach
 * back into the activity through getActivity().
 */
package com.linecorp.lineblog.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.util.StoragePermissionUtil;

public class StoragePermissionActivity extends FragmentActivity {

    private static final int EXTERNAL_STORAGE_REQUEST = 0;
    private static final String CUSTOM_REQUEST_DIALOG = "customRequestDialog";
    private static final String RATIONAL_DIALOG = "rationalDialog";
    /**
     * This activity itself, for the result callbacks below; assigned at the end of onCreate.
     */
    private Activity me;
    /**
     * Once set, it stays true, so every later onResume offers the settings dialog again; the tag
     * check stops duplicates.
     */
    private boolean isNeverAskedAgainChecked = false;

    /**
     * Registered in a field initializer, which meets the androidx rule that launchers be
     * registered before the activity reaches STARTED.
     */
    ActivityResultLauncher<String> mPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    // A grant finishes with OK. After a denial, the rationale check tells a plain
                    // refusal, which finishes with CANCELED, from a permanent one, which leaves
                    // the activity open for onResume.
                    if (result) {
                        // ユーザが承諾した
                        returnPermissionResult(true);
                    } else {
                        //ユーザが拒否した or "Never ask again"にチェックした
                        if (ActivityCompat.shouldShowRequestPermissionRationale(me,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // ユーザが一度拒否した
                            returnPermissionResult(false);
                        } else {
                            // ユーザが「もう表示させない」をチェックした
                            isNeverAskedAgainChecked = true;
                        }
                    }
                }
            });

    /**
     * The settings page returns no useful result, so only the permission itself is checked again.
     * If it is still missing, nothing is reported here and the activity stays open.
     */
    ActivityResultLauncher<Intent> appSettingsResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (StoragePermissionUtil.hasPermission(me)) {
                        returnPermissionResult(true);
                    }
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Already granted: the activity finishes with OK without showing anything.
        final boolean hasPermission = StoragePermissionUtil.hasPermission(this);
        if (!hasPermission) {
            requestPermission();
        } else {
            returnPermissionResult(true);
        }
        me = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after the system request closes and the flag has been set, so the
        // settings dialog follows a permanent denial.
        if (isNeverAskedAgainChecked) {
            showCustomRequestPermissionDialog();
        }
    }

    private void requestPermission() {
        // When a rationale is due, the explanation comes first; its OK button then launches the
        // system request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showRequestPermissionRationalDialog();
        } else {
            requestStoragePermissionWithSdk();
        }
    }

    private void showCustomRequestPermissionDialog() {
        // The tag check keeps a second copy from stacking up when onResume runs again or a
        // restored fragment already exists.
        if (getSupportFragmentManager().findFragmentByTag(CUSTOM_REQUEST_DIALOG) == null) {
            CustomRequestPermissionDialog.newInstance()
                    .show(getSupportFragmentManager(), CUSTOM_REQUEST_DIALOG);
        }
    }

    private void showRequestPermissionRationalDialog() {
        if (getSupportFragmentManager().findFragmentByTag(RATIONAL_DIALOG) == null) {
            PermissionRationalDialog.newInstance()
                    .show(getSupportFragmentManager(), RATIONAL_DIALOG);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's package name opens this app's details page in system
        // settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        appSettingsResultLauncher.launch(intent);
    }

    private void requestStoragePermissionWithSdk() {
        mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The only place results are set; every outcome passes through here and finishes the activity.
     */
    private void returnPermissionResult(boolean isGranted) {
        if (isGranted) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public static class PermissionRationalDialog extends DialogFragment {
        public static PermissionRationalDialog newInstance() {
            return new PermissionRationalDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.android_storage_permission_explanation_before_request)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Checked again in case the permission was granted while the
                                    // dialog was open.
                                    if (!StoragePermissionUtil.hasPermission(getActivity())) {
                                        ((StoragePermissionActivity) getActivity())
                                                .requestStoragePermissionWithSdk();
                                    } else {
                                        // ユーザが承諾した
                                        ((StoragePermissionActivity) getActivity())
                                                .returnPermissionResult(true);
                                    }
                                }
                            }
                    )
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((StoragePermissionActivity) getActivity())
                                            .returnPermissionResult(StoragePermissionUtil.hasPermission(getActivity()));
                                }
                            }
                    );
            // Back and outside touches cannot close the dialog, so only one of its two buttons
            // can.
            setCancelable(false);
            return builder.create();
        }
    }

    public static class CustomRequestPermissionDialog extends DialogFragment {
        public static CustomRequestPermissionDialog newInstance() {
            return new CustomRequestPermissionDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.android_storage_permission_explanation)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK opens the settings page unless the permission is already
                                    // held, in which case it finishes with OK.
                                    if (!StoragePermissionUtil.hasPermission(getActivity())) {
                                        ((StoragePermissionActivity) getActivity()).openAppSettings();
                                    } else {
                                        // ユーザが承諾した
                                        ((StoragePermissionActivity) getActivity())
                                                .returnPermissionResult(true);
                                    }
                                }
                            }
                    )
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((StoragePermissionActivity) getActivity())
                                            .returnPermissionResult(StoragePermissionUtil.hasPermission(getActivity()));
                                }
                            }
                    );
            setCancelable(false);
            return builder.create();
        }
    }

}
