/*
 * Maps fixed source texts, most written as Unicode escapes, to Android string resources and fills
 * printf-like placeholders in the result. A caller passes the literal source text and a Context.
 * translate looks up that exact text in a private table and reads the matching resource through
 * Context.getString. format calls translate first and then substitutes its arguments into the
 * returned template. The only shared state is that table, which is built once and never changed,
 * so the functions may be called in any order.
 */
package com.zenriren.points24.i18n

import android.content.Context

import com.zenriren.points24.R

/**
 * Singleton with no per-call state of its own. Both functions take the Context as a parameter
 * rather than storing it, so nothing here keeps a Context alive between calls.
 */
object IosStrings {
    /**
     * Returns the resource text only when source equals a key of ids exactly, character for
     * character; otherwise source comes back unchanged, so unknown text shows up untranslated
     * instead of failing. A key that differs by a single space or by how its placeholders are
     * spelled counts as a different entry. getString resolves against the Context's current
     * configuration, so the same source can give different text after a locale change.
     */
    fun translate(context: Context, source: String): String =
        ids[source]?.let(context::getString) ?: source

    // Fills iOS-style "%@" / "%lld" placeholders, optionally positional ("%2$@");
    // placeholders without a matching argument are left as they are.
    fun format(context: Context, source: String, vararg arguments: Any): String {
        // Translation happens before substitution, so the placeholders replaced are the ones in
        // the resource text. Only when source has no entry are its own placeholders used. Because
        // the lookup needs the exact key, callers must pass the template with its placeholders
        // still in it, not a string they have already filled.
        val template = translate(context, source)
        // Counts the non-positional placeholders handled so far. The lambda below captures and
        // advances it, and Regex.replace calls that lambda once per match from left to right, so
        // the n-th plain "%@" or "%lld" takes argument n-1. Positional placeholders leave the
        // counter untouched.
        var sequentialIndex = 0
        // Group 2 holds the digits of an optional "n$" prefix and group 3 the conversion, either
        // "@" or "lld". Other sequences such as "%d" or "%1$s" do not match and stay in the output
        // as written. Example: "%@ : %@" with arguments 3 and 7 gives "3 : 7", because each plain
        // match takes the next sequential index, 0 and then 1.
        return Regex("%((\\d+)\\$)?(@|lld)").replace(template) { match ->
            val oneBasedPosition = match.groups[2]?.value?.toIntOrNull()
            // A positional placeholder turns its 1-based number into a 0-based index; otherwise
            // the next sequential index is taken and the counter moves on. Example: "%2$@ vs %@"
            // with arguments "A" and "B" gives "B vs A". The first match reads index 1 without
            // moving the counter, and the second reads index 0. "%0$@" gives index -1, which
            // getOrNull treats as absent, so it stays as written. Each argument is rendered with
            // toString, so an Int filling "%lld" prints in plain decimal.
            val argumentIndex = oneBasedPosition?.minus(1) ?: sequentialIndex++
            arguments.getOrNull(argumentIndex)?.toString() ?: match.value
        }
    }

    /**
     * Keys are source texts and values are R.string IDs. mapOf builds the table once, when the
     * object is first used. Some keys differ only in placeholder form, "%@ … %@", "%1$@ … %2$@"
     * and "%lld … %lld" around the same text, or only by a space. Each of these has its own
     * resource because translate matches the exact string passed in. In Kotlin source, "\$" writes
     * a literal dollar sign, so the stored key contains "%1$@". A new text needs both a resource
     * and a key here; without the key, translate returns the source unchanged.
     */
    private val ids = mapOf(
        "\u6311\u6218\u5b8c\u6210" to R.string.ios_32075e8a124d,
        "\u518d\u6311\u6218\u4e00\u6b21" to R.string.ios_fbfe34d6dd5a,
        "\u5f97\u5206" to R.string.ios_d5ed5e6206f9,
        "\u8bed\u8a00" to R.string.ios_cd99b225a08e,
        "\u8ddf\u968f\u7cfb\u7edf" to R.string.ios_f4bbd91f79ba,
        "10 \u9898\u6216 5 \u5206\u949f" to R.string.ios_a7a9b44a6e92,
        "24 \u70b9" to R.string.ios_5086957c3a96,
        "24\u70b9" to R.string.ios_8702ba1bbefa,
        "VIP \u5df2\u6c38\u4e45\u89e3\u9501" to R.string.ios_6f5c8badf3ae,
        "VIP \u6c38\u4e45\u89e3\u9501" to R.string.ios_351365162335,
        "VIP \u8d2d\u4e70\u4e0e\u6062\u590d\u7531 Apple App Store \u5904\u7406\u3002\u5e94\u7528\u53ea\u9a8c\u8bc1 Apple \u63d0\u4f9b\u7684\u4ea4\u6613\u6743\u76ca\uff0c\u4e0d\u4f1a\u53d6\u5f97\u4f60\u7684\u94f6\u884c\u5361\u4fe1\u606f\u3002" to R.string.ios_65e852b1caf3,
        "\u4e00\u6b21\u8d2d\u4e70 \u00b7 \u65e0\u9650\u63d0\u793a \u00b7 \u51cf\u5c11\u5e7f\u544a" to R.string.ios_96d9f9651f6e,
        "\u4e0b\u4e00\u56de\u5408" to R.string.ios_54e5cc805b35,
        "\u4e0b\u4e00\u9898" to R.string.ios_2d4c3791c59e,
        "\u4ec5\u52a0\u51cf\u8fd0\u7b97" to R.string.ios_69c974186db9,
        "\u4f60\u53ef\u4ee5\u5728 iOS\u201c\u8bbe\u7f6e \u2192 \u9690\u79c1\u4e0e\u5b89\u5168\u6027 \u2192 \u8ddf\u8e2a\u201d\u4e2d\u968f\u65f6\u7ba1\u7406\u8ddf\u8e2a\u6743\u9650\u3002" to R.string.ios_b263d95bf2e0,
        "\u4f60\u7684\u7b54\u9898\u6570\u636e\u4e3b\u8981\u7559\u5728\u672c\u673a" to R.string.ios_bbe66e186e0b,
        "\u5141\u8bb8\u8ddf\u8e2a\u53ef\u5e2e\u52a9\u6211\u4eec\u63d0\u4f9b\u66f4\u76f8\u5173\u7684\u5e7f\u544a\uff0c\u5e76\u652f\u6301\u5e94\u7528\u6301\u7eed\u6539\u8fdb\u3002" to R.string.ios_26f58b7d8e64,
        "\u5148\u9009\u6570\u5b57\uff0c\u518d\u9009\u8fd0\u7b97\u7b26\u548c\u7b2c\u4e8c\u4e2a\u6570\u5b57" to R.string.ios_1e55a4c834c2,
        "\u514d\u8d39\u4f7f\u7528\u65f6\u53ef\u80fd\u5c55\u793a\u5f00\u5c4f\u3001\u6a2a\u5e45\u548c\u63d2\u5c4f\u5e7f\u544a\u3002VIP \u4e0d\u5c55\u793a\u6a2a\u5e45\u4e0e\u63d2\u5c4f\u5e7f\u544a\uff0c\u5f00\u5c4f\u5e7f\u544a\u6bcf\u5929\u6700\u591a\u4e00\u6b21\u3002\u5e7f\u544a\u7531 Google AdMob \u63d0\u4f9b\uff0c\u5176 SDK \u53ef\u80fd\u5904\u7406\u8bbe\u5907\u4fe1\u606f\u3001IP \u5730\u5740\u3001\u5e7f\u544a\u4e92\u52a8\u53ca\u8bca\u65ad\u6570\u636e\uff1b\u82e5\u4f60\u5141\u8bb8\u8ddf\u8e2a\uff0c\u8fd8\u53ef\u80fd\u4f7f\u7528\u5e7f\u544a\u6807\u8bc6\u7b26\u3002" to R.string.ios_ff39a06320c2,
        "\u514d\u8d39\u7528\u6237\u521d\u59cb\u6709 %@ \u6b21\u63d0\u793a\uff1b\u4e0d\u4f7f\u7528\u63d0\u793a\u5b8c\u6210\u9898\u76ee\u53ef\u83b7\u5f97 1 \u6b21\uff0c\u6700\u591a\u7d2f\u8ba1 %@ \u6b21\u3002\u6bcf\u4e2a\u6570\u5b57\u5fc5\u987b\u4f7f\u7528\u4e00\u6b21\u3002" to R.string.ios_68a95fa65787,
        "\u514d\u8d39\u7528\u6237\u521d\u59cb\u6709 %1\$@ \u6b21\u63d0\u793a\uff1b\u4e0d\u4f7f\u7528\u63d0\u793a\u5b8c\u6210\u9898\u76ee\u53ef\u83b7\u5f97 1 \u6b21\uff0c\u6700\u591a\u7d2f\u8ba1 %2\$@ \u6b21\u3002\u6bcf\u4e2a\u6570\u5b57\u5fc5\u987b\u4f7f\u7528\u4e00\u6b21\u3002" to R.string.ios_22fd2b053179,
        "\u5173\u4e8e" to R.string.ios_bed172efc953,
        "\u5173\u95ed" to R.string.ios_6c14bd7f6f9e,
        "\u518d\u8bd5\u4e00\u6b21" to R.string.ios_ab6b7d8c4c37,
        "\u6700\u7ec8\u7ed3\u679c 24" to R.string.ios_57d72a62d0e8,
        "\u5361\u7247\u4e0e\u7b26\u53f7\u97f3\u6548" to R.string.ios_bd12686e0b90,
        "\u53cd\u9988" to R.string.ios_42a36e949784,
        "\u540c\u4e00 Apple \u8d26\u6237\u53ef\u6062\u590d\u8d2d\u4e70" to R.string.ios_5b340b7b75b3,
        "\u540c\u5c4f\u5bf9\u6218" to R.string.ios_1c4d45bfa569,
        "\u56db\u4e2a\u6570\u5b57\u521a\u597d\u62b5\u8fbe 24" to R.string.ios_24e85d736fbe,
        "\u5df2\u89e3\u9501" to R.string.ios_59c3eda1b1ec,
        "\u5df2\u9009\u4e2d" to R.string.ios_0a3020158512,
        "\u5e7f\u544a" to R.string.ios_aa4be2da33c9,
        "\u5e7f\u544a\u9690\u79c1\u9009\u9879" to R.string.ios_840f63088fc8,
        "\u5f00\u5c4f\u5e7f\u544a\u6bcf\u5929\u6700\u591a\u4e00\u6b21" to R.string.ios_5955036a74f2,
        "\u6062\u590d\u8bf7\u6c42\u6b63\u5728\u7b49\u5f85 Apple \u786e\u8ba4" to R.string.ios_823766ea29b6,
        "\u6062\u590d\u8d2d\u4e70" to R.string.ios_781c5c705085,
        "\u62b5\u8fbe\uff01" to R.string.ios_a7f3cd47d46e,
        "\u6362\u4e00\u7ec4\u6570\u5b57\u518d\u8bd5\u8bd5\u3002" to R.string.ios_536ef9730c9c,
        "\u63d0\u793a" to R.string.ios_ab3656a956f5,
        "\u63d0\u793a\u4e0d\u9650\u6b21\u6570" to R.string.ios_25c62fcf76da,
        "\u63d0\u793a\u6b21\u6570" to R.string.ios_b4876483ee67,
        "\u64a4\u9500" to R.string.ios_9fcefd8dc81e,
        "\u6570\u5b57" to R.string.ios_7a4dc8253fd4,
        "\u65e0\u9650\u63d0\u793a\uff0c\u5df2\u79fb\u9664\u6a2a\u5e45\u4e0e\u63d2\u5c4f\u5e7f\u544a" to R.string.ios_ac4afccfcc6c,
        "\u6682\u65f6\u65e0\u6cd5\u5b8c\u6210\u8d2d\u4e70\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" to R.string.ios_a5eca088c244,
        "\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6 VIP \u4ef7\u683c\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5" to R.string.ios_954a5f38f039,
        "\u6682\u65f6\u65e0\u89e3" to R.string.ios_ea994996bbaf,
        "\u672a\u9009\u4e2d" to R.string.ios_989d92f2bdd2,
        "\u672c\u8f6e\u62b5\u8fbe\uff01" to R.string.ios_082996b55323,
        "\u6743\u9650\u7ba1\u7406" to R.string.ios_e47b7f25dd88,
        "\u67e5\u770b\u89e3\u6cd5" to R.string.ios_0bfa087b5929,
        "\u6807\u51c6\u56db\u5219\u8fd0\u7b97" to R.string.ios_707b9177cdb8,
        "\u6838\u5fc3\u7b54\u9898\u53ef\u79bb\u7ebf\u4f7f\u7528\uff1b\u5e7f\u544a\u548c\u8d2d\u4e70\u6062\u590d\u9700\u8981\u8054\u7f51\u3002" to R.string.ios_e2172d1deb5a,
        "\u6b63\u5728\u83b7\u53d6\u4ef7\u683c" to R.string.ios_6e7fefdad720,
        "\u6b63\u5728\u8fde\u63a5 App Store" to R.string.ios_64fc0c5ff80a,
        "\u6b64 Apple \u8d26\u6237\u6ca1\u6709\u53ef\u6062\u590d\u7684 VIP \u8d2d\u4e70" to R.string.ios_3abb6b918ec8,
        "\u6bd4\u8d5b\u7ed3\u675f" to R.string.ios_f2266bbc0b2e,
        "\u6cbf\u7740\u7075\u611f\uff0c\u4e5f\u7a33\u7a33\u62b5\u8fbe\u4e86 24" to R.string.ios_25e84918aa10,
        "\u6f02\u4eae\uff01" to R.string.ios_cd1fe3e29bd0,
        "\u7248\u672c" to R.string.ios_989d1affa089,
        "\u72ec\u7acb\u5b8c\u6210\uff0c\u63d0\u793a\u6b21\u6570 +1" to R.string.ios_9d7af902bc69,
        "\u73a9\u5bb6 %@" to R.string.ios_d515317b0b87,
        "\u73a9\u5bb6 A" to R.string.ios_3968849479b8,
        "\u73a9\u5bb6 B" to R.string.ios_c4035d2852fe,
        "\u76ee\u6807" to R.string.ios_941f08313a1d,
        "\u76ee\u6807 24" to R.string.ios_6599d5acfdea,
        "\u77e5\u9053\u4e86" to R.string.ios_cb63c62e50f8,
        "\u79fb\u9664\u7b54\u9898\u5b8c\u6210\u540e\u7684\u63d2\u5c4f\u5e7f\u544a" to R.string.ios_61fcd196019c,
        "\u79fb\u9664\u7b54\u9898\u9875\u6a2a\u5e45\u5e7f\u544a" to R.string.ios_53474e23333c,
        "\u7ade\u901f\u6a21\u5f0f" to R.string.ios_63c37701ab36,
        "\u7b2c %@ \u56de\u5408" to R.string.ios_48519dc1bece,
        "\u7b80\u5355\u6a21\u5f0f" to R.string.ios_b96a5429de97,
        "\u7ecf\u5178\u6a21\u5f0f" to R.string.ios_59df3e64bab0,
        "\u7ed3\u679c\u97f3\u6548" to R.string.ios_5410fb24441c,
        "\u89c4\u5219" to R.string.ios_ed904c685ab0,
        "\u89e3\u7b54\u6a21\u5f0f" to R.string.ios_7f3c91d5a958,
        "\u89e3\u9501 VIP" to R.string.ios_f136421d1946,
        "\u89e6\u89c9\u53cd\u9988" to R.string.ios_f7d769a75a18,
        "\u8ba9\u56db\u4e2a\u6570\u5b57\u62b5\u8fbe 24" to R.string.ios_9ea593c13760,
        "\u8bbe\u7f6e" to R.string.ios_7debf9cb0372,
        "\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002" to R.string.ios_662437e7e6cf,
        "\u8d2d\u4e70" to R.string.ios_7cf40bbd23ed,
        "\u8d2d\u4e70\u51ed\u8bc1\u672a\u901a\u8fc7 Apple \u9a8c\u8bc1\uff0c\u8bf7\u5c1d\u8bd5\u6062\u590d\u8d2d\u4e70" to R.string.ios_f9a349bf7c7d,
        "\u8d2d\u4e70\u5df2\u6062\u590d" to R.string.ios_06222998db86,
        "\u8d2d\u4e70\u7531 Apple \u5b89\u5168\u5904\u7406\u3002\u9000\u6b3e\u6216\u8d2d\u4e70\u88ab\u64a4\u9500\u540e\uff0cVIP \u6743\u76ca\u4f1a\u76f8\u5e94\u66f4\u65b0\u3002" to R.string.ios_d473897f5d8b,
        "\u8d2d\u4e70\u7b49\u5f85 Apple \u786e\u8ba4\uff0c\u786e\u8ba4\u540e\u4f1a\u81ea\u52a8\u89e3\u9501" to R.string.ios_18fd574e8ead,
        "\u8d62\u5f97\u6574\u573a\u6bd4\u8d5b" to R.string.ios_d0a712ba4b14,
        "\u8f93\u5165 1\u201313 \u7684\u56db\u4e2a\u6570\u5b57" to R.string.ios_46614511b90a,
        "\u8f93\u5165\u4efb\u610f\u56db\u4e2a\u6570\u5b57\uff0c\u67e5\u770b\u5168\u90e8\u89e3\u6cd5" to R.string.ios_38e955eaa93b,
        "\u8fd4\u56de\u9996\u9875" to R.string.ios_8befab0dd723,
        "\u8fd8\u5dee\u4e00\u70b9" to R.string.ios_30e13a26df2a,
        "\u8fd9\u7ec4\u6570\u5b57\u6682\u65f6\u6ca1\u6709\u627e\u5230\u53ef\u7528\u89e3\u6cd5\u3002" to R.string.ios_dc2b981a07af,
        "\u9009\u6570\u5b57\u3001\u505a\u8fd0\u7b97\uff0c\u8ba9\u5b83\u4eec\u521a\u597d\u62b5\u8fbe 24\u3002" to R.string.ios_f7d466473ccc,
        "\u91cd\u65b0\u83b7\u53d6\u4ef7\u683c" to R.string.ios_3e26cd6dbf03,
        "\u91cd\u7f6e" to R.string.ios_3d81345303ab,
        "\u9664\u6570\u4e0d\u80fd\u4e3a\u96f6" to R.string.ios_48c0cb67e2f6,
        "\u9690\u79c1\u8bf4\u660e" to R.string.ios_4ca624a6d275,
        "\u9690\u79c1\u9009\u9879" to R.string.ios_d6a2753e6aa6,
        "\u975e\u8ba2\u9605\uff0c\u4e0d\u4f1a\u81ea\u52a8\u7eed\u8d39" to R.string.ios_adf27592a666,
        "\u9762\u5bf9\u9762\u4e94\u5c40\u4e09\u80dc" to R.string.ios_9faca5b9be6f,
        "\u9898\u76ee\u8fdb\u5ea6\u3001\u63d0\u793a\u4f59\u989d\u548c\u97f3\u6548\u8bbe\u7f6e\u4fdd\u5b58\u5728\u672c\u673a\uff0c\u4e0d\u4f1a\u4e0a\u4f20\u5230\u5f00\u53d1\u8005\u670d\u52a1\u5668\u3002" to R.string.ios_704f66d41264,
        "\u4e00\u6b21\u89e3\u9501 %@" to R.string.ios_319aaeb36819,
        "\u8d62\u5f97\u7b2c %lld \u56de\u5408" to R.string.ios_03cf64bcb1e1,
        "\u8fd9\u6b21\u505c\u5728 %@\uff0c\u6362\u4e2a\u987a\u5e8f\u518d\u6765" to R.string.ios_409954a676fb,
        "\u6700\u7ec8\u7ed3\u679c %@\uff0c\u76ee\u6807 24" to R.string.ios_e62f82270140,
        "\u53ef\u4ee5\u8bd5\u8bd5\uff1a%@ = 24" to R.string.ios_ded3d2f8dc48,
        "\u63d0\u793a\u6b21\u6570\u5df2\u7528\u5b8c\u3002\u72ec\u7acb\u5b8c\u6210\u9898\u76ee\u53ef\u83b7\u5f97 1 \u6b21\u63d0\u793a\uff0c\u6700\u591a\u7d2f\u8ba1 %lld \u6b21\uff1bVIP \u53ef\u65e0\u9650\u4f7f\u7528\u3002" to R.string.ios_0d173e34929b,
        "\u63d0\u793a %@" to R.string.ios_a5ace2d3b84c,
        "\u8fd0\u7b97\u7b26 %@" to R.string.ios_0a0cb9dae235,
        "\u6570\u5b57 %@" to R.string.ios_961a8afb1273,
        "\u7b2c %@ \u4e2a\u6570\u5b57" to R.string.ios_fd8a5796d940,
        "\u514d\u8d39\u7528\u6237\u521d\u59cb\u6709 %lld \u6b21\u63d0\u793a\uff1b\u4e0d\u4f7f\u7528\u63d0\u793a\u5b8c\u6210\u9898\u76ee\u53ef\u83b7\u5f97 1 \u6b21\uff0c\u6700\u591a\u7d2f\u8ba1 %lld \u6b21\u3002\u6bcf\u4e2a\u6570\u5b57\u5fc5\u987b\u4f7f\u7528\u4e00\u6b21\u3002" to R.string.ios_50c902a3a85c,
        "\u7b2c %lld \u56de\u5408" to R.string.ios_984c9436cbd1,
        "\u7b2c %lld \u4e2a\u6570\u5b57" to R.string.ios_b6c019a0ce48,
        "\u65e0\u6cd5\u542f\u52a8\u8d2d\u4e70\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002" to R.string.ios_f26856193773,
        "\u65e0\u6cd5\u9a8c\u8bc1\u8d2d\u4e70\uff0c\u8bf7\u5c1d\u8bd5\u6062\u590d\u8d2d\u4e70\u3002" to R.string.ios_c90b4bb81c61,
        "\u8d2d\u4e70\u672a\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002" to R.string.ios_5380b84ca7d9,
        "\u65e0\u6cd5\u786e\u8ba4\u8d2d\u4e70\uff0c\u8bf7\u7a0d\u540e\u6062\u590d\u8d2d\u4e70\u3002" to R.string.ios_1888a1de35c9,
        "%@ \u5206" to R.string.ios_af77b98a3260,
        "\u540c\u4e00 Google Play \u8d26\u6237\u53ef\u6062\u590d\u8d2d\u4e70" to R.string.ios_3cf6bdfb3ceb,
        "\u8d2d\u4e70\u7531 Google Play \u5b89\u5168\u5904\u7406\u3002\u9000\u6b3e\u6216\u8d2d\u4e70\u88ab\u64a4\u9500\u540e\uff0cVIP \u6743\u76ca\u4f1a\u76f8\u5e94\u66f4\u65b0\u3002" to R.string.ios_ffb58059848c,
        "\u65e0\u6cd5\u8fde\u63a5 Google Play\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002" to R.string.ios_c301c6db8e44,
        "\u65e0\u6cd5\u83b7\u53d6\u4ef7\u683c\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002" to R.string.ios_04d026d044e5,
        "\u8d2d\u4e70\u7b49\u5f85 Google Play \u786e\u8ba4\u3002" to R.string.ios_8c9a7bf22c79,
        "\u514d\u8d39\u4f7f\u7528\u65f6\u53ef\u80fd\u5c55\u793a\u5f00\u5c4f\u3001\u6a2a\u5e45\u548c\u63d2\u5c4f\u5e7f\u544a\u3002VIP \u4e0d\u5c55\u793a\u6a2a\u5e45\u4e0e\u63d2\u5c4f\u5e7f\u544a\uff0c\u5f00\u5c4f\u5e7f\u544a\u6bcf\u5929\u6700\u591a\u4e00\u6b21\u3002\u5e7f\u544a\u7531 Google AdMob \u63d0\u4f9b\uff0c\u5176 SDK \u53ef\u80fd\u5904\u7406\u8bbe\u5907\u4fe1\u606f\u3001IP \u5730\u5740\u3001\u5e7f\u544a\u4e92\u52a8\u53ca\u8bca\u65ad\u6570\u636e\u3002" to R.string.ios_98310997e9b0,
        "VIP \u8d2d\u4e70\u4e0e\u6062\u590d\u7531 Google Play \u5904\u7406\u3002\u5e94\u7528\u9a8c\u8bc1 Google \u63d0\u4f9b\u7684\u4ea4\u6613\u6743\u76ca\uff0c\u4e0d\u4f1a\u53d6\u5f97\u4f60\u7684\u94f6\u884c\u5361\u4fe1\u606f\u3002" to R.string.ios_8ee36d618975,
        "\u53ef\u5728 Android \u8bbe\u7f6e\u4e2d\u7ba1\u7406\u5e7f\u544a\u9690\u79c1\u9009\u62e9\uff1b\u9700\u8981\u65f6\u4e5f\u53ef\u4ece\u672c\u5e94\u7528\u8bbe\u7f6e\u6253\u5f00\u5e7f\u544a\u9690\u79c1\u9009\u9879\u3002" to R.string.ios_589d1b19a6ec,
        "\u67e5\u770b\u5b8c\u6574\u9690\u79c1\u653f\u7b56" to R.string.ios_7f1b2a602f8e,
        "\u65e0\u6cd5\u6253\u5f00\u9690\u79c1\u653f\u7b56\uff0c\u8bf7\u68c0\u67e5\u6d4f\u89c8\u5668\u3002" to R.string.ios_ba6cdccde4a5
    )
}
