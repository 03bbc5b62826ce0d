/*
 * Single-choice list dialog that works either as a plain picker or as a file browser. In picker
 * mode onResult reports the chosen index and text. In browser mode loadDirectory fills items with
 * bracketed folders and filtered files. Choosing a file reports its absolute path. Choosing a
 * folder, "[..]" or a storage entry opens a new ListDialog on the target folder, keeping the same
 * root, filters and ChoiceListener.
 */
package ui.widget;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.device.FileUtils;
import app.device.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListDialog extends BaseDialog {

	public interface ChoiceListener {
		void OnPopupChoicedIndex(int idx, CharSequence text);
	}

	/**
	 * rootDir and currentDir stay null in picker mode, which is how onResult tells the two modes
	 * apart.
	 */
	private CharSequence[] items;
	private ChoiceListener choiceListener;
	private String rootDir = null;
	private String currentDir = null;
	private String[] filters = null;

	protected ListDialog(ChoiceListener listener) {
		// Results are reported through choiceListener, so the base DismissListener is left null.
		super(null);
		this.choiceListener = listener;
	}

	public static ListDialog showChoiceDialog(final Context context,
			final CharSequence title, final CharSequence[] items,
			final int currentChoiced, ChoiceListener listener) {

		ListDialog d = new ListDialog(listener);
		d.items = items;

		Builder builder = d.buildDialog(context, title, null, null, null, "取消", null);
		builder.setSingleChoiceItems(items, currentChoiced, d).show();

		return d;
	}

	@Override
	protected void onResult(int which) {
		// The negative button arrives as -2 and is dropped here; item clicks arrive as their
		// index.
		if(items == null || which < 0 || which >= items.length || choiceListener == null){
			return;
		}

		if((TextUtils.isEmpty(rootDir) || TextUtils.isEmpty(currentDir))) {
			choiceListener.OnPopupChoicedIndex(which, items[which]);
			return;
		}

		String item = items[which].toString();
		String nextFolder = null;
		Dialog dialog = getDialog();
		File file;

		// Folders are listed as "[name]", so the brackets are stripped before the path is built;
		// for example "[Music]" in /a becomes /a/Music.
		if (item.startsWith("[") && item.endsWith("]")) {
			file = new File(currentDir + "/" + item.substring(1, item.length() - 1));
		}else{
			file = new File(currentDir + "/" + item);
		}

		if(file.isFile()) {
			choiceListener.OnPopupChoicedIndex(which, file.getAbsolutePath());
			return;
		}

		if (item.equals("[内部存储]")) {
			nextFolder = FileUtils.getExternalStoragePath();
		}

		else if(item.equals("[SD 卡]")) {
			nextFolder = FileUtils.findExternalSdCardPath((Context) null);
		}

		else if(item.equals("[..]")) {
			// At either storage top level, "[..]" returns to rootDir rather than the parent
			// folder. Elsewhere it moves to the parent, for example from /a/b to /a.
			if(currentDir.equals(FileUtils.getExternalStoragePath())
					|| currentDir.equals(FileUtils.findExternalSdCardPath((Context) null))){

				nextFolder = rootDir;
			}
			else  {
				File old = new File(currentDir);
				nextFolder = old.getParent();
			}
		}

		else {
			if(file.isDirectory()){
				nextFolder = file.getAbsolutePath();
			}
		}

		// onClick has already dismissed the old dialog. Each step opens a fresh dialog titled with
		// the new folder, with the first item checked.
		if(nextFolder != null){
			ListDialog newDialog = new ListDialog(choiceListener);
			newDialog.loadDirectory(rootDir, nextFolder, filters);
			Builder builder = newDialog.buildDialog(dialog.getContext(), nextFolder, null, null, null, "取消", null);
			builder.setSingleChoiceItems(newDialog.items, 0, newDialog).show();
		}
	}

	public static ListDialog showFileBrowser(final Context context, String[] filters, ChoiceListener listener){

		ListDialog d = new ListDialog(listener);
		d.loadDirectory(null, null, filters);
		Builder builder = d.buildDialog(context, d.rootDir, null, null, null, "取消", null);
		builder.setSingleChoiceItems(d.items, 0, d).show();
		return d;
	}

	/**
	 * When armsPath is empty or "/", the root becomes "/" if an SD card path is found, and the
	 * external storage path otherwise. currentDir defaults to that root, and at "/" only the two
	 * storage entries are listed.
	 */
	private void loadDirectory(String armsPath, String tarPath, String[] filters) {
		this.filters = filters;

		if(TextUtils.isEmpty(armsPath) || armsPath.equals("/")) {
			rootDir = FileUtils.findExternalSdCardPath((Context) null) == null ? FileUtils.getExternalStoragePath() : "/";
		}else {
			rootDir = armsPath;
		}
		currentDir = TextUtils.isEmpty(tarPath) ? rootDir : tarPath;

		if (currentDir.equals("/")) {
			items = new String[] { "[内部存储]", "[SD 卡]" };

		}else  {

			List<String> list = new ArrayList<String>();
			File[] roots = new File(currentDir).listFiles();
			if(roots != null) {

				for (File fs : roots) {

					// Hidden (dot) and unreadable entries are skipped. A file is kept when there
					// are no filters, or when its name ends with or wildcard-matches any filter.
					// It is added once even if several filters match.
					if (!fs.getName().startsWith("."))  {
						if (!fs.canRead()) {
							continue;
						}

						if(fs.isDirectory()) {
							list.add("[" + fs.getName() + "]");
							continue;

						}else if(fs.isFile()){

							if (this.filters != null && this.filters.length > 0) {
								for (int i = 0; i < this.filters.length; ++i) {
									if (fs.getName().endsWith(this.filters[i])
											|| StringUtils.matchWildcard(
													fs.getName(), this.filters[i])) {

										list.add(fs.getName());
										break;
									}
								}

							} else {
								list.add(fs.getName());
							}
						}
					}
				}
			}

			// Plain string order puts bracketed folders between upper- and lower-case names, for
			// example "Z.txt" < "[music]" < "a.txt". "[..]" is inserted after sorting so it stays
			// first, except at the root.
			Collections.sort(list);
			if(!this.rootDir.equals(currentDir)) {
				list.add(0, "[..]");
			}

			items = new String[list.size()];
			items = list.toArray(items);

		}}
}
