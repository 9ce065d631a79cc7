/*
 * Binds each Download to a recycled row. A tap on the row's button starts a DownloadFile task with
 * the item's file URL. The task copies the URL's stream off the main thread into
 * AppUtility.filePath, named after the URL's last path segment. Back on the main thread, a toast
 * shows the absolute path or a failure. Each tap starts its own task, so two taps on one row fetch
 * the same file twice into the same name.
 */
package module.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norneria.gpat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import module.base.AppUtility;
import module.base.LogUtil;
import module.bean.Download;

/**
 * One row per downloadable file: title, date and size, and a button that saves the file into the
 * app's folder and tells the user where it went.
 */
public class DownloadAdapter extends BaseAdapter{

	Context context;
	List<Download> list;

	public DownloadAdapter(Context context,List<Download> list){
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A new row is inflated only when there is none to reuse; its views are found once and
		// kept in the tag, so later binds skip findViewById.
		ViewHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.adapter_download, null);
			holder = new ViewHolder();
			holder.textViewDownloadTitle = (TextView) row.findViewById(R.id.textViewDownloadTitle);
			holder.textViewDownloadDate = (TextView) row.findViewById(R.id.textViewDownloadDate);
			holder.textViewDownloadSize = (TextView) row.findViewById(R.id.textViewDownloadSize);
			holder.buttonDownload = (Button) row.findViewById(R.id.buttonDownload);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// download is final so the listener can capture it. The listener is set on every bind
		// because a reused row's button would otherwise still fetch the file of its previous item.
		final Download download = list.get(position);
		holder.textViewDownloadTitle.setText(download.title);
		holder.textViewDownloadDate.setText(download.date);
		holder.textViewDownloadSize.setText(download.file_size);
		holder.buttonDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, R.string.downloading, Toast.LENGTH_SHORT).show();
				// On current platforms execute queues the task on AsyncTask's shared serial
				// executor, so several downloads run one after another.
				new DownloadFile().execute(download.file);
			}
		});
		return row;
	}

	static class ViewHolder {
		TextView textViewDownloadTitle, textViewDownloadDate, textViewDownloadSize;
		Button buttonDownload;
	}

	/** Saves the file under AppUtility.filePath with its own name; gives the path, or null on failure. */
	private class DownloadFile extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			// The file name is whatever follows the last slash, so a URL ending in
			// /files/notes.pdf is saved as notes.pdf in the app folder. With no slash, lastIndexOf
			// gives -1 and the whole string becomes the name.
			File file = new File(AppUtility.filePath + url[0].substring(url[0].lastIndexOf("/") + 1));
			// mkdirs creates the app folder if it is missing. Its result is not checked, so a
			// folder that cannot be made shows up as a failure of the output stream below.
			file.getParentFile().mkdirs();
			// Both streams are closed when the block ends, whether the copy finishes or throws.
			try (InputStream input = new URL(url[0]).openStream(); OutputStream output = new FileOutputStream(file)) {
				byte[] data = new byte[8192];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				// The path is returned only after the input has been read to its end.
				return file.getAbsolutePath();
			} catch (Exception e) {
				LogUtil.error("Download failed: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String path) {
			// onPostExecute runs on the main thread, which is why the toast is shown here and not
			// in doInBackground.
			Toast.makeText(context, path != null ? context.getString(R.string.downloaded_to, path)
					: context.getString(R.string.download_failed), Toast.LENGTH_LONG).show();
		}
	}
}
