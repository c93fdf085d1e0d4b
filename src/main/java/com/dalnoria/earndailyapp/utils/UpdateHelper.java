/*
 * Checks remote config for a newer build and walks the user through updating. checkVersion
 * compares the remote code with 34; if the code is higher, it calls prepareUpdate, which either
 * starts DownloadTask for an APK link or records any other link as the update target. Both paths
 * end by setting isDownloaded. A handler polls that flag each second and, once it is set, shows a
 * dialog that either launches the package installer for the downloaded file or opens the link. The
 * APK is accepted only if its package name and signatures equal those of the installed app,
 * checked after download and again before install.
 */
package com.dalnoria.earndailyapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dalnoria.earndailyapp.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateHelper {
    /**
     * Prefix for the remote config keys (_URL and _CODE) and for the saved APK file name.
     */
    String appPrefix = "Videzi";
    Context context;
    FirebaseRemoteConfig remoteConfig;
    Handler handler;
    /**
     * isApk picks the dialog text and button action, and isDownloaded is what the polling runnable
     * waits for. prepareUpdate writes both, and for APKs isDownloaded is set by onPostExecute,
     * which AsyncTask runs on the main thread.
     */
    boolean isApk = false, isDownloaded = false;
    /**
     * Assigned on the download's background thread and read when the install button is pressed, so
     * it stays null until a download starts.
     */
    File apkFile;
    /**
     * Filled only for non-APK links, which are the only links the non-install branch of the dialog
     * opens.
     */
    String updateUrl = "";

    public UpdateHelper(Context context, FirebaseRemoteConfig remoteConfig) {
        this.context = context;
        this.remoteConfig = remoteConfig;
    }

    /**
     * Only logs unless the remote code exceeds 34. For example, a code of 35.0 runs prepareUpdate
     * and then starts the one-second poll, while 34.0 just logs.
     */
    public void checkVersion() {
        Log.e("UPD",remoteConfig.getString(appPrefix + "_URL"));
        if (remoteConfig.getDouble(appPrefix + "_CODE")  > 34) {
            Log.e("UPD", "Found new Version: " +remoteConfig.getDouble(appPrefix + "_CODE") );
            prepareUpdate();
            // new Handler() binds to the calling thread's looper, so checkVersion must run on a
            // thread that has one, normally the main thread.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reposts itself every second until the flag is set. For an APK this waits on
                    // the background download; for a plain link the flag is already true on the
                    // first run.
                    if (isDownloaded) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String btnText;
                        if (isApk) {
                            builder.setTitle("Update is downloaded");
                            builder.setMessage("New version is downloaded and it's ready to install.");
                            btnText = "Install Now";
                        } else {
                            builder.setTitle("Update is available");
                            builder.setMessage("There is a new version of " + context.getResources().getString(R.string.app_name) + " is available.\n\nPlease download!");
                            btnText = "Update";
                        }

                        builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isApk) {
                                    // The file is checked again at click time because it lives on
                                    // shared storage. On a mismatch the method only logs, and the
                                    // dialog closes as the button dismisses it.
                                    if (!matchesInstalledPackage(apkFile)) {
                                        Log.e("UPD", "Downloaded package does not match the installed app");
                                        return;
                                    }
                                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Uri contentUri = FileProvider.getUriForFile(context,
                                                context.getApplicationContext().getPackageName() + ".provider",
                                                apkFile);
                                        promptInstall.setDataAndType(contentUri,
                                                "application/vnd.android.package-archive");
                                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        try {
                                            context.startActivity(promptInstall);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("UPD",e.getMessage());
                                        }
                                    } else {
                                        // Before N the raw file URI is accepted, and the finally
                                        // block in DownloadTask made the file readable by all
                                        // apps.
                                        promptInstall.setDataAndType(Uri.fromFile(apkFile),
                                                "application/vnd.android.package-archive");
                                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        try {
                                            context.startActivity(promptInstall);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("UPD",e.getMessage());
                                        }
                                    }
                                } else {
                                    if(updateUrl.length()>0){
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                                    }

                                }
                            }
                        });
                        // Back press and outside taps do nothing, so the dialog is left only
                        // through its button.
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);

        } else {
            Log.e("UPD", "No new version");
        }
    }


    /**
     * Compares the package name and signatures of the archive with those of the installed app. It
     * returns true only when the names match and the signature arrays are equal element by element
     * in the same order. Missing data or any exception counts as a mismatch, and callers treat
     * false as discard or refuse.
     */
    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The path is chosen by substring: a URL containing apk anywhere, even in the host or query,
     * goes to the download branch. The file name joins the prefix with the double code, so code 35
     * gives Videzi_35.0.apk and each code gets its own file.
     */
    public void prepareUpdate() {
        String downloadUrl = remoteConfig.getString(appPrefix + "_URL");
        if (downloadUrl != null && downloadUrl.length() > 0) {
            if (downloadUrl.indexOf("apk") != -1) {
                Log.e("UPD", "Its apk");
                isApk = true;
                String fileName = appPrefix + "_" + remoteConfig.getDouble(appPrefix + "_CODE") + ".apk";
                // Runs asynchronously, and isDownloaded stays false until onPostExecute sees a
                // null result.
                new DownloadTask(context).execute(downloadUrl, fileName);
            } else {
                isApk = false;
                isDownloaded = true;
                updateUrl = downloadUrl;
            }
        }
    }

    /**
     * Takes the URL and file name as arguments and returns null on success or an error message
     * otherwise. It writes the outer apkFile field, so onPostExecute and the install button see
     * the same file.
     */
    final class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Log.e("UPD", "Progress: " + progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An error result leaves isDownloaded false, so the poller keeps waiting and no dialog
            // is shown.
            if (result != null) {
                Log.e("UPD", "Download error: " + result);
            } else {
                isDownloaded = true;
                Log.e("UPD", "File downloaded");
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                // Saved in the root of external storage under the name built by prepareUpdate.
                apkFile = new File(Environment.getExternalStorageDirectory().toString(), sUrl[1]);
                // an already downloaded file is reused
                try {
                    // Reuse skips the network entirely and happens only when the file matches the
                    // installed app; any other existing file is deleted and fetched again.
                    if (apkFile.exists()) {
                        if (matchesInstalledPackage(apkFile)) {
                            return null;
                        }
                        apkFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                try {
                    apkFile.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                output = new FileOutputStream(apkFile);

                // Copies in 4096-byte chunks. Progress is total*100/fileLength, so after 2048 of
                // 8192 bytes it publishes 25. total is a long, so the multiplication stays in
                // range for large files.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // The output stream and the connection are still closed by the finally
                        // block.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes the error string that onPostExecute logs.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                    // Runs on every exit, including the early reuse return, so the file the pre-N
                    // path opens by its raw URI is readable by all apps.
                    apkFile.setReadable(true, false);
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            // A fresh download is verified before it counts as done; on a mismatch the file is
            // removed and an error is returned, so isDownloaded is not set.
            if (!matchesInstalledPackage(apkFile)) {
                apkFile.delete();
                return "Downloaded package does not match the installed app";
            }
            return null;
        }
    }
}
