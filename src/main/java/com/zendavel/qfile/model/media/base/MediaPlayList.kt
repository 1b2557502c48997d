package com.zendavel.qfile.model.media.base

/**
 * The items to play, starting at [startIndex]. With [useShuffledList], the order is a shuffle of
 * the items, made once. A remote list is the one a NAS renderer holds ([uid] names it there).
 */
class MediaPlayList(
    list: List<MediaInfo> = emptyList(),
    @get:JvmName("startIndexValue") var startIndex: Int = 0,
    private val uid: String = "",
    private val remote: Boolean = false,
) {
    /** The same list, under the names callers give it for each kind of item. */
    constructor(mediaList: List<MediaInfo>) : this(list = mediaList)
    constructor(videoList: List<MediaInfo>, startIndex: Int = 0) : this(list = videoList, startIndex = startIndex)
    constructor(cloudPhotos: List<MediaInfo>, uid: String = "") : this(list = cloudPhotos, uid = uid)

    private val items = list.toList()
    private var shuffledList: List<MediaInfo>? = null
    private val shuffled: List<MediaInfo>
        get() = shuffledList ?: items.shuffled().also { shuffledList = it }
    var useShuffledList = false

    /** The items in play order. */
    val data: List<MediaInfo>
        @JvmName("dataInOrder") get() = if (useShuffledList) shuffled else items

    fun getData(): List<MediaInfo> = data
    fun getStartIndex(): Int = startIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    fun getUid(): String = uid
    fun isEmpty(): Boolean = items.isEmpty()
    fun isRemote(): Boolean = remote

    /** Shuffles the items anew with the one at [firstIndex] first, so a shuffled play starts with it. */
    fun createShuffledList(firstIndex: Int) {
        val first = items.getOrNull(firstIndex)
        val rest = items.filterIndexed { i, _ -> i != firstIndex }.shuffled()
        shuffledList = if (first == null) rest else listOf(first) + rest
    }
}
