/*
 * Shows an app-update prompt. When the update button is pressed, it downloads the file at the
 * given URL into the Download folder of external storage on a worker thread, then launches an
 * intent to open it. The worker thread reports progress, failure and success through runnables
 * posted to views, so each UI change runs on the main thread. The worker thread and the UI share
 * downloadFilePath and downloadConnection: the worker writes both, onDownloadSucceeded reads the
 * path, and cancelDownload reads the connection. initViews must run before any setter or download
 * method, because they all use the view fields it fills; Builder.create keeps that order. The
 * download loop stops as soon as isShowing turns false, so dismissing the dialog or finishing the
 * activity ends the transfer.
 */
package com.brinevik.mbank.psbc.view.dialog.version;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.permission.DialogBean;

import app.config.AppContext;
import app.util.AppUtils;
import app.util.FileOpener;
import app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class VersionUpdateDialog extends Dialog
{
    private static final String TAG = VersionUpdateDialog.class.getSimpleName();
    /**
     * Pixel width over which the progress spot and label travel from 1% to 100%; loaded in
     * initViews.
     */
    private              int    barWidth;
    /**
     * Written by the download thread before it connects, and read by onDownloadSucceeded to build
     * the open intent.
     */
    private              String downloadFilePath;
    private              FrameLayout progressContainer;
    private ImageView    progressSpot;
    /**
     * Assigned only after the response code has been checked, so it stays null while the request
     * is still connecting.
     */
    private HttpURLConnection downloadConnection;
    private Context context;
    private ProgressBar downloadProgressBar;
    /**
     * Renders a percent value, so 42 becomes "42%".
     */
    private String progressFormat = "%d%%";
    private View     grayLine;// 灰色横线
    private RelativeLayout rootLayout;
    private TextView updateVersionText;//版本更新提示
    private TextView versionMsgText;//版本更新描述信息
    private TextView nextTimeButton;//下次再说
    private TextView updateNowButton;//立即更新
    private TextView progressText;//更新中

    public VersionUpdateDialog(Context context, int theme)
    {
        super(context, theme);
        // Stored because isShowing casts it to Activity, so the context passed in must be an
        // Activity.
        this.context = context;
    }

    /**
     * 取消下载
     */
    public void cancelDownload()
    {
        // Runs disconnect on a new thread, so the caller (the secondary button's click handler)
        // does not wait on it. If no connection has been published yet, nothing happens.
        new Thread()
        {
            public void run()
            {
                if (downloadConnection != null)
                {
                    downloadConnection.disconnect();
                }
            }
        }.start();
    }

    @Override
    public boolean isShowing()
    {
        // Also reports false once the owning activity is finishing, and the download loop polls
        // this each chunk, so leaving the screen stops the transfer.
        return super.isShowing() && !((Activity) context).isFinishing();
    }

    /**
     * 设置页面内容
     */
    public void initViews()
    {
        // Must be called before any setter, since each of them dereferences the view fields
        // assigned here.
        setContentView(R.layout.psbc_view_dialog_version_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.ll_version_dialog);
        updateVersionText = (TextView) findViewById(R.id.tv_update_version);
        versionMsgText = (TextView) findViewById(R.id.tv_version_msg);
        downloadProgressBar = (ProgressBar) findViewById(R.id.download_dialog_pbar);
        updateNowButton = (TextView) findViewById(R.id.tv_update_now);
        AppUtils.setRippleBackground(updateNowButton);
        nextTimeButton = (TextView) findViewById(R.id.tv_nexttime);
        AppUtils.setRippleBackground(nextTimeButton);
        progressText = (TextView) findViewById(R.id.tv_progress);
        grayLine = findViewById(R.id.v_gray_line2);
        progressContainer = (FrameLayout) findViewById(R.id.fl_progressbar);
        progressSpot = (ImageView) findViewById(R.id.iv_progressbar_spot);
        barWidth = AppUtils.getDimensionPixels(R.dimen.basic_212dp);
    }

    /**
     * 下载失败
     */
    public void onDownloadFailed()
    {
        // Called from the download thread, so the log and toast are posted to the root view's UI
        // queue.
        rootLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.logInfo(TAG, "下载失败");
                Toast.makeText(AppContext.application, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载成功
     */
    public void onDownloadSucceeded()
    {
        // The intent is built on the worker thread from the path the download just wrote. Opening
        // the file, swapping the buttons and wiring the update button as a way to reopen the file
        // all happen later on the UI thread.
        final Intent intent = FileOpener.getOpenIntent(downloadFilePath);
        rootLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                getContext().startActivity(intent);
                nextTimeButton.setVisibility(View.GONE);
                updateNowButton.setVisibility(View.VISIBLE);
                // setOnClickListener just below makes the view clickable again, so the update
                // button does respond by reopening the file.
                updateNowButton.setClickable(false);
                updateNowButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getContext().startActivity(intent);
                    }
                });
            }
        });
    }

    public void setConnection(HttpURLConnection connection)
    {
        // Called by the download thread once the response code is accepted, which is what makes
        // the transfer reachable by cancelDownload.
        this.downloadConnection = connection;
    }

    /**
     * 设置页面内容
     *
     * @param message -
     */
    public void setMessage(CharSequence message)
    {
        versionMsgText.setText(message);
    }

    /**
     * 设置次按钮
     *
     * @param text     -
     * @param listener -
     */
    public void setNextTimeButton(CharSequence text, final DialogInterface.OnClickListener listener)
    {
        // A null label hides the button and attaches no handler at all.
        if (text == null)
        {
            nextTimeButton.setVisibility(View.GONE);
        }
        else
        {
            nextTimeButton.setVisibility(View.VISIBLE);
            nextTimeButton.setText(text);
            nextTimeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The label selects the listener code: 0 for the cancel-download text that the
                    // update click sets, and 1 for either of the two initial labels. Any other
                    // label calls no listener. The listener is invoked without a null check, so it
                    // must be non-null whenever one of these labels is used.
                    if ("取消下载".equals(nextTimeButton.getText().toString()))
                    {
                        listener.onClick(VersionUpdateDialog.this, 0);
                    }
                    else if ("以后再说".equals(nextTimeButton.getText().toString()) || "退出".equals(nextTimeButton.getText().toString()))
                    {
                        listener.onClick(VersionUpdateDialog.this, 1);
                    }
                    // Dismissing makes isShowing false, so the download loop closes its streams at
                    // the next chunk even if no connection had been published yet.
                    cancelDownload();
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置立即更新
     *
     * @param text        更新的文本
     * @param downloadUrl 下载的链接
     * @param listener    -
     */
    public void setUpdateNowButton(CharSequence text, final String downloadUrl, final DialogInterface.OnClickListener listener)
    {
        // The click starts the download and switches the dialog from prompt layout to progress
        // layout.
        updateNowButton.setText(text);
        updateNowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                downloadProgressBar.setVisibility(View.VISIBLE);
                updateVersionText.setText("版本更新中...");
                // The name keeps the slash: a URL ending in "/app.apk" gives "/app.apk", and
                // java.io.File collapses the doubled separator when it is joined later.
                // downloadUrl must be non-null and contain "/", or substring throws here on the UI
                // thread.
                downloadApk(downloadUrl, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
                //立即更新隐藏
                updateNowButton.setVisibility(View.GONE);
                updateNowButton.setClickable(false);
                //变换灰色横线
                grayLine.setVisibility(View.GONE);
                //版本描述
                versionMsgText.setVisibility(View.GONE);
                // Changing this label is what makes the secondary button's handler report code 0
                // instead of 1.
                nextTimeButton.setText("取消下载");
                //显示进度
                progressText.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);
                // The listener is optional and is only notified after the download thread has been
                // started.
                if (listener != null)
                {
                    listener.onClick(VersionUpdateDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * 设置版本更新的提示
     */
    public void setVersionText(CharSequence text)
    {
        updateVersionText.setText(text);
    }

    /**
     * 下载文件
     *
     * @param urlPath  下载地址
     * @param fileName 文件名
     */
    public void downloadApk(final String urlPath, final String fileName)
    {
        // All network and file I/O runs on this new thread; the UI is touched only through the
        // post-based methods.
        new Thread()
        {
            @Override
            public void run()
            {
                Looper.prepare();
                InputStream inputStream = null;
                OutputStream outputStream = null;
                File file = null;
                try
                {
                    // The target is deleted and recreated empty before any connection is made, so
                    // an earlier file of the same name is gone even if this download fails.
                    String downloadPath = Environment.getExternalStorageDirectory() + File.separator + "Download";
                    File saveFile = new File(downloadPath);
                    if (!saveFile.exists())
                    {
                        //检查目录
                        saveFile.mkdirs();
                    }
                    downloadFilePath = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + fileName;
                    file = new File(downloadFilePath);
                    if (file.exists())
                    {
                        file.delete();
                    }
                    file.createNewFile();
                    //创建URL
                    URL url = new URL(urlPath);
                    //打开连接
                    HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
                    urlCon.setRequestProperty("AcceptEncoding", "identity");
                    // Only codes strictly above 400 are treated as failure here; the empty file is
                    // removed and nothing is published.
                    if (urlCon.getResponseCode() > 400)
                    {
                        if (file.exists())
                        {
                            file.delete();
                        }
                        onDownloadFailed();
                        return;
                    }
                    setConnection(urlCon);
                    // getContentLength returns -1 when the server sends no length; the loop below
                    // then reads until end of stream.
                    long contentLength = urlCon.getContentLength();
                    //获取输入流
                    inputStream = urlCon.getInputStream();
                    byte[] bytes = new byte[1024 * 4];
                    //创建输出流
                    outputStream = new FileOutputStream(file);
                    //读取写出
                    long total = 0;
                    int len = 0;
                    // With a known length, the loop ends once total reaches it. With an unknown
                    // length, it ends when read returns -1.
                    while (contentLength < 0 || total < contentLength)
                    {
                        // Returns with neither the success nor the failure callback, and leaves
                        // the partly written file on disk.
                        if (!isShowing())
                        {
                            inputStream.close();
                            outputStream.close();
                            return;
                        }
                        //读多少个字节
                        len = inputStream.read(bytes);
                        if (len < 0 && contentLength < 0)
                        {
                            break;
                        }
                        total += len;
                        //写字节
                        outputStream.write(bytes, 0, len);
                        // The multiplication is done in long, so large files do not overflow:
                        // 2,048,000 of 4,096,000 bytes gives 204,800,000 / 4,096,000 = 50.
                        int progress = (int) (total * 100 / contentLength);
                        updateProgress(progress);
                    }
                    inputStream.close();
                    outputStream.close();
                    // Reached only after both streams are closed, so the opened file is complete.
                    onDownloadSucceeded();
                }
                catch (Exception e)
                {
                    // Any exception, including a bad URL or an I/O error, closes the streams,
                    // deletes the partial file and reports failure.
                    try
                    {
                        if (inputStream != null)
                        {
                            inputStream.close();
                        }
                        if (outputStream != null)
                        {
                            outputStream.close();
                        }
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                    Log.d(TAG, e.toString());
                    if (file.exists())
                    {
                        file.delete();
                    }
                    onDownloadFailed();
                }
            }
        }.start();
    }

    /**
     * 更新进度
     *
     * @param progress 进度(百分比)
     */
    public void updateProgress(final int progress)
    {
        // Posted to the progress bar because this is called from the download thread.
        downloadProgressBar.post(new Runnable()
        {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void run()
            {
                // A value of 0 changes nothing, so the bar, spot and label stay put until the
                // first whole percent.
                if (progress < 1)
                {
                    return;
                }
                // The right-hand side is int arithmetic and is truncated before widening to float.
                // With barWidth 636 and progress 50, 49 * 636 = 31164, divided by 100 gives 311.
                // The spot and the label shift together, so the label follows the spot.
                float translateX = (progress - 1) * barWidth / 100;

                progressSpot.setTranslationX(translateX);
                progressText.setTranslationX(translateX);
                downloadProgressBar.setProgress(progress);
                progressText.setText(String.format(progressFormat, progress));
            }
        });
    }

    /**
     * Collects settings in a DialogBean; create then applies them to a fresh dialog after
     * initViews.
     */
    public static class Builder
    {
        private final DialogBean params;

        /**
         * Constructor using a context for this builder and the {@link VersionUpdateDialog} it creates.
         */
        public Builder(Context context)
        {
            // Uses the module's default dialog theme.
            this(context, R.style.psbc_view_MyDialog);
        }

        /**
         * Constructor using a context and theme for this builder and the {@link VersionUpdateDialog} it creates.
         */
        public Builder(Context context, int theme)
        {
            params = new DialogBean();
            params.mcontext = context;
            params.themeId = theme;
        }

        /**
         * Creates a {@link VersionUpdateDialog} with the arguments supplied to this builder.
         */
        public VersionUpdateDialog create()
        {
            // The update button is wired only when positive text is set. The secondary setter is
            // always called, so leaving the negative text null hides that button.
            final VersionUpdateDialog dialog = new VersionUpdateDialog(params.mcontext, params.themeId);
            dialog.initViews();

            if (params.mTitle != null)
            {
                dialog.setVersionText(params.mTitle);
            }

            if (params.mMessage != null)
            {
                dialog.setMessage(params.mMessage);
            }

            if (params.mMessage != null)
            {
                dialog.setMessage(params.mMessage);
            }

            if (params.mPositiveButtonText != null)
            {
                dialog.setUpdateNowButton(params.mPositiveButtonText, params.mDownloadUrl, params.mPositiveButtonListener);
            }
            dialog.setNextTimeButton(params.mNegativeButtonText, params.mNegativeButtonListener);

            // The cancelable flag is false unless set, as a boolean field of DialogBean defaults
            // to false.
            dialog.setCancelable(params.cancelAble);
            return dialog;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCancelable(boolean cancelable)
        {
            params.cancelAble = cancelable;
            return this;
        }

        /**
         * 设置下载的链接
         */
        public Builder setDownloadUrl(String url)
        {
            // Read only when the positive button is set; it must be non-null by the time that
            // button is clicked.
            params.mDownloadUrl = url;
            return this;
        }

        /**
         * 设置提示的信息
         */
        public Builder setMessage(CharSequence message)
        {
            params.mMessage = message;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text     The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
        {
            params.mNegativeButtonText = text;
            params.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text     The text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
        {
            params.mPositiveButtonText = text;
            params.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(CharSequence title)
        {
            params.mTitle = title;
            return this;
        }

        /**
         * Creates a {@link VersionUpdateDialog} with the arguments supplied to this builder and {@link VersionUpdateDialog#show} the dialog.
         */
        public VersionUpdateDialog show()
        {
            // Builds through create, so all settings are applied before the dialog appears.
            VersionUpdateDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
