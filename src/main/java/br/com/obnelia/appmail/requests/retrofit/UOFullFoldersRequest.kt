/*
 * Fetches every folder of the account in one call, with no parent and all set, and flattens the
 * list into display order. Each non-USER folder, sorted by path, is followed by the USER folders
 * whose path starts with its folderName. USER folders that no system folder claims go at the end.
 * There is no caching; errors go straight to the weakly held listener on the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.FoldersAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import retrofit2.Call
import java.lang.ref.WeakReference
import com.google.gson.JsonElement

/**
 * Carrega todas as pastas da conta
 */
class UOFullFoldersRequest (
	val account: Account,
	listener: Listener
	) : UORetrofitBaseRequest<JsonElement, List<FolderData.Folder>>(listener) {

	private val service: FolderService = httpProvider.create(FolderService::class.java)
	private val weakListener = WeakReference(listener)

	init {
		addCallbackListener(SimpleJsonCallbackListener(this, adapter))
	}

	companion object {
		private val adapter = FoldersAdapter()
		/**
		 * This is the same pattern string that UOFoldersRequest declares.
		 */
		const val SERVICE_PATTERN = "[folders]"
		private const val SERVICE_NAME = "folders"
	}

	override fun doRequest(): Call<JsonElement> {
		// Uses fullFolders rather than folders, with a null parent, true as the third argument and
		// all = true.
		return service.fullFolders(FolderData.FoldersRequest(account.email, null, true, all = true))
	}

	override fun error(e: Error) {
		super.error(e)
		executeOnMainThread {
			weakListener.get()?.onFoldersError(e)
		}
	}

	override fun success(result: List<FolderData.Folder>) {
		val folders = FolderData.Mapper.fromResponse(result).toMutableList()
		val systemFolders = folders.filter {
				// System folders are ordered by path here, whereas UOFoldersRequest orders them by
				// folderType.
				folder -> folder.folderType != Folder.FolderType.USER.value }.sortedBy { folder -> folder.path }
		val userFolders = folders.filter {
				folder -> folder.folderType == Folder.FolderType.USER.value }
				.sortedBy { folder -> folder.path.lowercase() }
				.toMutableList()

		// Converte a lista de todas as pastas em pastas e subpastas
		val allFolders = mutableListOf<Folder>()
		// A system folder claims a user folder by plain prefix: "Inbox" takes "Inbox/Work". The
		// first system folder in path order wins, and later ones cannot claim the same entry.
		for(folder in systemFolders) {
			// Insere a pasta
			allFolders.add(folder)
			// Insere as subpastas
			val currentSubFolders = userFolders.filter { userFolder -> userFolder.path.startsWith(folder.folderName) }
			// Removing the matches keeps a user folder from appearing twice and leaves only
			// unclaimed folders for the final addAll.
			userFolders.removeAll(currentSubFolders)
			// The claimed folders keep their lowercase-path order.
			allFolders.addAll(currentSubFolders)
		}
		// Insere as pastas do usuário no final
		allFolders.addAll(userFolders)

		executeOnMainThread {
			weakListener.get()?.onFoldersSuccess(allFolders.toTypedArray())
		}
	}

	interface Listener: LoadCacheListener {
		fun onFoldersError(error: Error)
		fun onFoldersSuccess(folders: Array<Folder>)
	}
}
