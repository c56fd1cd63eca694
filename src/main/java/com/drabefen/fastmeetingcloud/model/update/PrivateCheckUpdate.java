package com.drabefen.fastmeetingcloud.model.update;

/** Private-server update check: the same request, which AnalysisRequest sends to the private server's address. */
class PrivateCheckUpdate extends CloudCheckUpdate {
}
