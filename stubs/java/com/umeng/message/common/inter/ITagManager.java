// Stand-in for Umeng push's com.umeng.message.common.inter.ITagManager (no registry serves the Umeng SDK).
// Only the nested Result type is used by the app.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
    }
}
