package com.zendavel.qfile.common.ext

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.lanmetro.base.wrapper2.login.ext.ParsePathResult
import com.lanmetro.common.library.util.QCL_PasswordEncode
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Matched exactly and case-sensitively, after trimming the name.
 */
private val SYSTEM_RESERVED_FILE_NAMES = setOf(
    "Network Trash Folder",
    "TemporaryItems",
    "TheVolumeSettingsFolder"
)

fun String.urlEncode(): String {
    return try {
        // URLEncoder writes a space as '+', so it is changed to %20 here; a literal plus was
        // already encoded as %2B and is not touched.
        URLEncoder.encode(this, "UTF-8").replace("+", "%20")
    } catch (e: Exception) {
        this
    }
}

fun String.urlDecode(): String {
    return try {
        URLDecoder.decode(this, "UTF-8")
    } catch (e: Exception) {
        this
    }
}

fun String.formatDirNoEndSeparator(sep: String = "/"): String {
    return this.removeSuffix(sep)
}

/**
 * predict marks the characters to strip, and whitespace is stripped when it is null; head is the
 * first kept index and tail the last, so "  ab " gives head 2, tail 3 and "ab", while a string
 * with nothing kept returns "".
 */
fun String.trimSurrounding(predict: ((Char) -> Boolean)? = null): String {
    var head = -1
    var tail = -1
    val target = this
    target.forEachIndexed { index, c ->
        val isValid =
            if (predict != null) {
                predict(c).not()
            } else {
                c.isWhitespace().not()
            }
        if (head == -1 && isValid) {
            head = index
        }
        if (isValid) {
            tail = index
        }
    }
    if (head == -1) return ""
    return target.substring(head, tail + 1)
}

fun String.renameSelectionRange(): IntRange {
    // The range is inclusive and stops at the last dot when there is one past index 0, so "a.txt"
    // gives 0..1; ".bashrc" has its dot at 0, so it falls back to the length and gives 0..7.
    val idx = this.lastIndexOf('.').takeIf { it > 0 } ?: this.length
    return 0..idx
}

fun String.trimAllSurrounding(s: String): String {
    var head = this.length
    var tail = 0
    // Only the first character of s is trimmed, so an empty s throws; "//a/b//" with "/" gives
    // head 2, tail 4 and "a/b".
    val t0 = s[0]
    for (idx in this.indices) {
        if (this[idx] != t0) {
            head = idx
            break
        }
    }
    for (idx in this.indices.reversed()) {
        if (this[idx] != t0) {
            tail = idx
            break
        }
    }
    // If one character is left, for example "/a/", head equals tail; if every character is the
    // separator, head stays at the length, above tail, and the result is "".
    if (head == tail && this.isNotEmpty()) return this[head].toString()
    return if (head < tail) this.substring(head, tail + 1) else ""
}

fun String.trimFileSeparator(): String {
    val sep = File.separator
    return this.trimAllSurrounding(sep)
}

fun String.toFormatFolderPath(sep: String = File.separator): String {
    val sepPath = File.separator
    // "a/b/" becomes "/a/b" with the default sep.
    return sep + this.trimAllSurrounding(sepPath)
}

/**
 * Each segment loses its surrounding separators before joining, so listOf("/a/", "b") with both
 * flags gives "/a/b/".
 */
fun List<String>.toRegularPath(
    hasStartSep: Boolean = false,
    hasTailSep: Boolean = false,
    sep: String = File.separator
): String {
    if (this.isEmpty()) return ""
    return StringBuilder().run {
        if (hasStartSep) this.append(sep)
        this@run.append(
            this@toRegularPath.joinToString(sep) {
                it.trimAllSurrounding(sep)
            }
        )
        if (hasTailSep) {
            // With only the leading separator written, for example listOf("/") and hasStartSep,
            // this stops "//" and returns "/".
            if (this.length == 1 && this.first().toString() == sep) {
                return@run this.toString()
            }
            this.append(sep)
        }
        this.toString()
    }
}

fun String.splitProtocol(sep: String = "/"): Pair<String?, String> {
    val path = Regex("(^[^$sep]+:$sep$sep)(.*)").find(this)
    return if (path != null) {
        path.groupValues[1] to path.groupValues[2]
    } else {
        null to this
    }
}

fun String.isValidateFileName(): Boolean {
    val fileName = this.trim()
    return when {
        fileName == "" -> false
        fileName.contains("/") || fileName.contains("|") || fileName.contains("\\") ||
                fileName.contains(":") || fileName.contains("?") || fileName.contains("*") ||
                fileName.contains("<") || fileName.contains(">") || fileName.contains("\"") -> {
            false
        }
        else -> {
            true
        }
    }
}

fun String.isHiddenName(): Boolean {
    val fileName = this.trim()
    return fileName.startsWith(".")
}

fun String.isSystemReservedFileName(): Boolean {
    val fileName = this.trim()
    return SYSTEM_RESERVED_FILE_NAMES.contains(fileName)
}

fun String.exceedsFileNameLimit(maxLength: Int = 255): Boolean {
    return length > maxLength
}

fun String.getName(sep: String = "/"): String {
    val tmp = this.substringAfterLast(sep)
    return if (tmp.isNotEmpty()) tmp else this
}

fun String.parentPath(sep: String = "/"): String {
    return this.substringBeforeLast(sep)
}

fun String.getPort(): Int {
    // The greedy first group makes the last colon followed by digits win, so "host:8080/a" gives
    // 8080; a digit run too large for Int throws NumberFormatException.
    val path = Regex("(.+):([0-9]+)(.*)").find(this)
    return if (path != null) {
        path.groupValues[2].toInt()
    } else {
        -1
    }
}

fun String.parsePath(sep: String = "/"): ParsePathResult {
    val (protocol, parsePath) = splitProtocol()
    return ParsePathResult(
        protocol ?: "",
        parsePath
            .trimAllSurrounding(sep)
            .split(sep)
            .filter { it.isNotEmpty() },
        sep
    )
}

fun String.isParenPathOf(input: String): Boolean {
    val target = this
    return target.parsePath().isParenPathOf(input.parsePath())
}

fun String.isParenPathOf(input: ParsePathResult): Boolean {
    return this.parsePath().isParenPathOf(input)
}

fun ParsePathResult.isParenPathOf(input: ParsePathResult): Boolean {
    val sources = this
    val targets = input
    if (sources.protocol.isNotEmpty() && targets.protocol.isNotEmpty() &&
        sources.protocol != targets.protocol
    ) {
        return false
    }

    if (targets.path.size < sources.path.size) return false
    sources.path.forEachIndexed { i, s ->
        if (s != targets.path[i]) {
            return false
        }
    }
    return true
}

fun String.toBase64(): String {
    return QCL_PasswordEncode.ezEncode(this)
}

fun String.parseBase64(): String {
    return QCL_PasswordEncode.ezDecode(this)
}

fun String.replaceAllBy(replaceTo: String): String {
    // "." skips line terminators, so each other character becomes replaceTo.
    return Regex(pattern = ".").replace(this, replaceTo)
}

fun String.extension(): String {
    // A leading dot is skipped before the first remaining dot is searched, so ".a.b.c" gives
    // "b.c", "x.tar.gz" gives "gz" and ".bashrc" gives "".
    return if (this.startsWith(".")) {
        this.substring(1, this.length).substringAfter(".", "")
    } else {
        this.substringAfterLast(".", "")
    }
}

fun String.removeExtension(): String {
    return if (this.startsWith(".")) {
        // ".bashrc" stays ".bashrc" and "a.txt" becomes "a".
        this.substring(1, this.length).let { "." + it.substringBeforeLast(".", it) }
    } else {
        this.substringBeforeLast(".", this)
    }
}

fun String.changeExtension(newExtension: String): String {
    val extension = this.extension()
    // newExtension replaces the text after the dot, so "a.txt" with "pdf" becomes "a.pdf".
    if (this == extension) return this
    return this.substring(0, this.length - extension.length).plus(newExtension)
}

fun String.trimExtension(): String {
    // Cuts at the first dot, so "a.tar.gz" becomes "a".
    return this.substringBefore(".")
}

fun String.getCopyName(idx: Int = 1, ctx: Context = QfileApplication.applicationContext): String {
    val pointIndex = lastIndexOf(".")
    var ext = ""
    var name = this
    if (pointIndex != -1) {
        val n = substring(0, pointIndex)
        ext = substring(pointIndex, length)
        // When nothing comes before the dot, as in ".bashrc", the whole string is kept as the name
        // and no extension is added; "a.txt" gives "a-<copy label>(1).txt".
        if (n.isNotEmpty()) name = n else ext = ""
    }
    return name + "-" + ctx.getString(R.string.menu_copy) + "(" + idx + ")" + ext
}

fun String.keepJsonData(): String {
    // The match is greedy and never crosses a line break, so it runs from the first "{" to the
    // last "}" on one line.
    val path = Regex("(\\{.+\\})").find(this)
    return if (path != null) {
        path.groupValues[1]
    } else {
        this
    }
}

fun String.toColoredString(ctx: Context, @ColorRes colorRes: Int): SpannableString {
    val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(ctx, colorRes))
    val spannableString = SpannableString(this)
    spannableString.setSpan(
        foregroundColorSpan,
        0,
        this.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}

/**
 * 判断输入的字符串是否符合Email样式.
 *
 * @return 如果是符合邮箱格式的字符串, 返回true, 否则为false
 */
fun String.isValidEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String.encodePhone(): String {
    return if (length > 4) {
        // Only the first two and last two characters stay: "13812345678" (11 characters) gets 7
        // stars.
        this.replaceRange(2 until length - 2, "*".repeat(length - 4))
    } else {
        this
    }
}

fun Fragment.getStringOrDefault(targetRes: Int, default: String): String {
    return requireContext().getStringOrDefault(targetRes, default)
}

fun Context.getStringOrDefault(targetRes: Int, default: String): String {
    // A resource id of 0 means there is no string, so the default is returned.
    return (
        if (targetRes == 0) {
            null
        } else {
            targetRes
        }
    )?.let {
        getString(it)
    } ?: default
}

fun String.toHtmlUrl(url: String): String {
    return "<a href=\"" + url + "\">" + this + "</a>"
}

fun String.replaceIfEndWith(target: String, replacement: String): String {
    val idx = lastIndexOf(target)
    // Only an occurrence at the very end is replaced, so "a.txt.txt" with ".txt" to ".md" gives
    // "a.txt.md".
    return if (idx != -1 && idx + target.length == this.length) {
        substring(0, idx) + replacement
    } else {
        this
    }
}

fun String.toJsonObject(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        // Text that is not a JSON object prints its stack trace and gives null.
        e.printStackTrace()
        null
    }
}
