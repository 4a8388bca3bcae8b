// Stand-in for TakePhoto (com.jph.takephoto.app.TakePhotoImpl): uses the system camera and picker
// intents, then centre-crops and scales the picture to the CropOptions size, writes it as JPEG to the
// caller's Uri and reports its path to takeSuccess.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_CAPTURE = 1003, RC_PICK = 1005;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri;
    private File captureFile;
    private CropOptions crop;
    private TakePhotoOptions options;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outUri = savedInstanceState.getParcelable("takephoto_out");
            String capture = savedInstanceState.getString("takephoto_capture");
            captureFile = capture == null ? null : new File(capture);
            crop = (CropOptions) savedInstanceState.getSerializable("takephoto_crop");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_out", outUri);
        outState.putString("takephoto_capture", captureFile == null ? null : captureFile.getPath());
        outState.putSerializable("takephoto_crop", crop);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // Kept but never read by this stub, which always opens the system picker; in the real
        // TakePhoto library these options can switch to its own multi-select gallery.
        this.options = options;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        crop = options;
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        captureFile = new File(dir, "takephoto_capture.jpg");
        captureFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera writes the full picture through the app's FileProvider when it declares one;
            // otherwise only the small picture returned in the result is available.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", captureFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (RuntimeException e) {
            intent.removeExtra(MediaStore.EXTRA_OUTPUT);
        }
        start(intent, RC_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        crop = options;
        start(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                RC_PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有可用的相机或相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            Bitmap picture = null;
            if (requestCode == RC_PICK) {
                picture = decode(data == null ? null : data.getData());
            } else if (captureFile != null && captureFile.length() > 0) {
                picture = decode(Uri.fromFile(captureFile));
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                picture = (Bitmap) data.getExtras().get("data");
            }
            if (picture == null) {
                throw new IOException("无法读取图片");
            }
            listener.takeSuccess(TResult.of(new TImage(write(crop(picture)))));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    /** Decodes at no less than the crop size, turned upright. */
    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        int wantW = crop == null ? 0 : crop.getOutputX(), wantH = crop == null ? 0 : crop.getOutputY();
        o.inSampleSize = 1;
        while (wantW > 0 && wantH > 0 && o.outWidth / (o.inSampleSize * 2) >= wantW
                && o.outHeight / (o.inSampleSize * 2) >= wantH) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, o);
        }
        int degrees = 0;
        try (InputStream in = open(uri)) {
            ExifInterface exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ExifInterface(in)
                    : "file".equals(uri.getScheme()) ? new ExifInterface(uri.getPath()) : null;
            int orientation = exif == null ? 0 : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException ignored) {
            // No orientation: keep the picture as decoded.
        }
        if (bitmap != null && degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取图片");
        }
        return in;
    }

    /** The centre of the picture with the crop's proportions, scaled to the crop's size. */
    private Bitmap crop(Bitmap src) {
        // The real TakePhoto lets the user choose the crop area, in the system crop screen or its
        // own, but this stub takes the centre with no screen. For example, a 4000x3000 picture
        // with a 600x600 crop gives scale max(0.15, 0.2) = 0.2 and a 3000x3000 source area at x =
        // 500, y = 0, which is scaled down to 600x600.
        int w = crop == null ? 0 : crop.getOutputX(), h = crop == null ? 0 : crop.getOutputY();
        if (w <= 0 || h <= 0) {
            return src;
        }
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        int cw = Math.round(w / scale), ch = Math.round(h / scale);
        int x = (src.getWidth() - cw) / 2, y = (src.getHeight() - ch) / 2;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, new Rect(x, y, x + cw, y + ch), new Rect(0, 0, w, h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** Writes to the caller's Uri (the app's cache when that fails) and returns the written path. */
    private String write(Bitmap bitmap) throws IOException {
        try {
            if (outUri != null && "file".equals(outUri.getScheme())) {
                File file = new File(outUri.getPath());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return file.getPath();
            } else if (outUri != null) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(outUri)) {
                    if (out == null) {
                        throw new IOException("cannot write " + outUri);
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return outUri.toString();
            }
        } catch (IOException | RuntimeException e) {
            // Falls through to the cache.
        }
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
