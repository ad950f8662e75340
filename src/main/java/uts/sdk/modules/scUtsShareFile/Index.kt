/*
 * Opens the system share chooser for one local file, passing it to other apps as a FileProvider
 * content URI; shareFileByJs only forwards to shareFile.
 */
package uts.sdk.modules.scUtsShareFile

import android.content.Intent
import androidx.core.content.FileProvider
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import java.io.File

fun shareFile(filepath:String){
	try {
		var context = UTSAndroid.getAppContext();
		//创建分享意图
		val intent = Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		var activity = UTSAndroid.getUniActivity();
		var file = File(filepath);
		console.log("检测xlsx文件是否存在: ",file.exists());
		// The authority must match a provider declared in the manifest, or this throws and the
		// catch below only logs it.
		var fileUri = FileProvider.getUriForFile(
			context!!,
			context.packageName + ".fileprovider",
			file
		);

		// 分享文件
		intent.putExtra(Intent.EXTRA_TEXT, "分享描述");
		intent.putExtra(Intent.EXTRA_STREAM, fileUri);
		// 打开分享弹窗
		if (activity !=  null) {
			// Without an activity no chooser appears and nothing is reported.
			activity.startActivity(Intent.createChooser(intent, "分享到"));
		}

	} catch (e:Exception) {
		e.printStackTrace()
		console.log(e);
	}
}

// 给js调用module的入口
fun shareFileByJs(filepath:String){
	shareFile(filepath);
}
