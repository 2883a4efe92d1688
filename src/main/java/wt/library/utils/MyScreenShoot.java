/*
 * Captures screen contents as bitmaps and writes image files. loadBitmapFromView renders a view
 * off-screen at its unconstrained measured size. screenShotWholeScreen copies the window's drawing
 * cache and crops off the status bar plus caller-given margins. Both write to the same
 * screenshot.png under Urls.ScreenShots, replacing it each time. saveBitmap writes any bitmap as
 * JPEG, and the last two methods ask a root shell to run the system screencap tool instead.
 */
package wt.library.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.fy.automaticdialing.common.Urls;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyScreenShoot {

	public static Bitmap loadBitmapFromView(View v) {

		v.setDrawingCacheEnabled(true);// 启用DrawingCache并创建位图
		// Measuring with UNSPECIFIED lets the view take its natural size, so this works for a view
		// that was never laid out on screen.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		Bitmap bmp = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);

		// 创建Canvas
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.TRANSPARENT); // 在这里清屏
		c.drawBitmap(bmp, 0, 0, new Paint());

		//把mView的内容绘制在纸上
		v.layout(0, 0, v.getMeasuredWidth(),
				v.getMeasuredHeight());
		// layout runs before draw so the view and its children have bounds matching the measured
		// size.
		v.draw(c);


		File destDir = new File(Urls.ScreenShots);
		// The directory is created on demand; if it still cannot be opened for writing, the
		// exception below is only printed and the bitmap is still returned.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(Urls.ScreenShots + "/screenshot.png");
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}


		return bmp;// 返回Bitmap对象
	}


	public static Bitmap screenShotWholeScreen(AppCompatActivity mActivity,int _top,int _bottom) {

		// 获取windows中最顶层的view
		View view = mActivity.getWindow().getDecorView();

		view.setDrawingCacheEnabled(true);
		// buildDrawingCache fills the cache that getDrawingCache returns, and createBitmap copies
		// it so the crop below works on its own pixels.
		view.buildDrawingCache();

		Bitmap screenBitmap = Bitmap.createBitmap(view.getDrawingCache());

		// 获取状态栏高度
		Rect frame = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height.
		int statusBarHeight = frame.top;

		System.out.println("aaaaa"+statusBarHeight);

		// 获取屏幕长和高
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		// The crop starts at statusBarHeight + _top and is also shortened by _bottom: with height
		// 1920, a 72-pixel status bar, _top 100 and _bottom 50, rows 172 through 1869 are kept
		// (1698 rows).
		int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		// 去掉标题栏
		Bitmap b = Bitmap.createBitmap(screenBitmap, 0, statusBarHeight+_top, width, height
				- statusBarHeight-_top-_bottom);

		File destDir = new File(Urls.ScreenShots);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(Urls.ScreenShots + "/screenshot.png");
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return b;
	}


	public static void saveBitmap(Bitmap bitmap, String path) {
		// Nothing is written unless external storage is mounted, and every outcome is reported
		// only through the log.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = null;
			try {
				file = new File(path);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				try (FileOutputStream out = new FileOutputStream(file)) {
					// Output is always JPEG at quality 100, whatever extension path has.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				}
			} catch (IOException e) {
				Log.e("tag", "saveBitmap: " + e.getMessage());
				return;
			}
			Log.i("tag", "saveBitmap success: " + file.getAbsolutePath());
		} else {
			Log.e("tag", "saveBitmap failure : sdcard not mounted");
		}
	}


	/**
	 * 协助截屏
     */
	public static String takeSnapShoot(String savePath) throws IOException, InterruptedException {
			// 实现Linux su指令
			Process sh = Runtime.getRuntime().exec("su", null, null);
			OutputStream os = sh.getOutputStream();
			// The screencap command goes to the su process's standard input. Closing the stream
			// ends the shell's input so it runs the command and exits, and waitFor blocks until
			// then. savePath is returned whatever the exit status.
			os.write(("/system/bin/screencap -p " + savePath).getBytes("ASCII"));
			os.flush();
			os.close();
			sh.waitFor();
		return savePath;
	}

	public static void myScreenShoot() {

		String shootCommand = "screencap -p " + Urls.ScreenShots+  "/screenshot.png";
		try {
			Process process = Runtime.getRuntime().exec("su");//以 root 权限执行
			OutputStream os = process.getOutputStream();//得到 OutputStream
			DataOutputStream dos = new DataOutputStream(os);
			// Unlike takeSnapShoot, this does not wait for the root shell, so the file may not
			// exist yet when the method returns. Any failure, including a missing su binary, is
			// only printed.
			dos.writeBytes(shootCommand);
			dos.flush();
			dos.close();
			os.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


}
