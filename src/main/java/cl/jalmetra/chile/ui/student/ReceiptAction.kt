package cl.jalmetra.chile.ui.student

/** What to do with a receipt: download it or share it. */
enum class ReceiptAction { DOWNLOAD, SHARE }
