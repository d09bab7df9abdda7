/*
 * Loads either the top-level folders of an account (folder is null) or the subfolders of one
 * folder. Subfolder results are written to the disk cache. When a subfolder request fails for lack
 * of connection, the cached copy is passed through success instead of reporting the error. success
 * puts non-USER folders first, sorted by folderType, then USER folders sorted by name. It hands
 * the result to the weakly held listener on the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.FoldersAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import cache.CacheKey
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

class UOFoldersRequest (
	val account: Account,
	val folder: Folder?,
	listener: Listener
	) : UORetrofitBaseRequest<JsonElement, List<FolderData.Folder>>(listener) {

	private val service: FolderService = httpProvider.create(FolderService::class.java)
	private val weakListener = WeakReference(listener)
	/**
	 * Computed once; it sets the request flag and decides whether caching and the offline fallback
	 * apply.
	 */
	private val isSubfolder = folder != null
	/**
	 * Null for top-level requests. The later cacheKey!! uses run only when isSubfolder is true,
	 * and folder!! holds because isSubfolder implies folder is non-null.
	 */
	private val cacheKey = if(isSubfolder) CacheKey.SUB_FOLDERS.buildKey(account.email, folder!!.folderName) else null

	init {
		addCallbackListener(SimpleJsonCallbackListener(this, adapter))
	}

	companion object {
		/**
		 * One adapter lives in the companion and is shared by every instance.
		 */
		private val adapter = FoldersAdapter()
		const val SERVICE_PATTERN = "[folders]"
		private const val SERVICE_NAME = "folders"
	}

	override fun doRequest(): Call<JsonElement> {
		// The third argument is the inverse of isSubfolder: true for top-level loads, false for
		// subfolder loads.
		return service.folders(FolderData.FoldersRequest(account.email, folder?.folderName, !isSubfolder))
	}

	override fun error(e: Error) {
		// The base handling runs even when a cached list is served afterwards.
		super.error(e)

		// Only subfolder loads that fail with no connection try the cache; every other error goes
		// straight to onFoldersError.
		if(isSubfolder && e.isWithoutConnectionError) {
			val previousFolders = AppMail.cacheDisk
				.get(cacheKey!!, Array<FolderData.Folder>::class.java)

			if (previousFolders != null) {
				// The listener hears onLoadFromCache before the data arrives. Passing the cache
				// through success also rewrites the same entry with putAsync.
				weakListener.get()?.onLoadFromCache()
				success(previousFolders.asList())
				// Returning here keeps the error from also reaching the listener.
				return
			}
		}

		executeOnMainThread {
			weakListener.get()?.onFoldersError(e)
		}
	}

	override fun success(result: List<FolderData.Folder>) {
		if(isSubfolder) {
			// The raw response list is cached before mapping, which is the form error() reads
			// back.
			AppMail.cacheDisk.putAsync(cacheKey!!, result)
		}

		val folders = FolderData.Mapper.fromResponse(result).toMutableList()
		val systemFolders = folders.filter {
				folder -> folder.folderType != Folder.FolderType.USER.value }.sortedBy { folder -> folder.folderType }
		val userFolders = folders.filter {
				folder -> folder.folderType == Folder.FolderType.USER.value }
			.sortedBy { folder -> when(folder.folderType) {
				// userFolders holds only USER folders, so the key is folderName compared
				// case-sensitively; "Zeta" sorts before "alpha".
				Folder.FolderType.USER.value -> folder.folderName
				else -> folder.displayName().lowercase()
			} }
		// The mutable list is reused and refilled in display order: system folders first, then
		// user folders.
		folders.clear()
		folders.addAll(systemFolders)
		folders.addAll(userFolders)
		executeOnMainThread {
			weakListener.get()?.onFoldersSuccess(folders.toTypedArray())
		}
	}

	interface Listener: LoadCacheListener {
		fun onFoldersError(error: Error)
		fun onFoldersSuccess(folders: Array<Folder>)
	}
}
