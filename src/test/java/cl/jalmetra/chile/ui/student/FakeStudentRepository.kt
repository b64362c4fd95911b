/*
 * Serves as a scripted StudentRepository for the student view-model tests. Each answer is a
 * mutable field that a test sets or swaps between steps, while counters and a list record what the
 * view model asked for. Only the members overridden here work. Everything else goes through the
 * proxy from unused and throws, so a test that reaches an unexpected call fails with that method's
 * name.
 */
package cl.jalmetra.chile.ui.student

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.AttendanceDetails
import cl.jalmetra.chile.domain.model.AttendanceSummary
import cl.jalmetra.chile.domain.model.BeaconSignal
import cl.jalmetra.chile.domain.model.PaymentMode
import cl.jalmetra.chile.domain.model.ScanResult
import cl.jalmetra.chile.domain.model.StartedPayment
import cl.jalmetra.chile.domain.model.StudentPaymentInfo
import cl.jalmetra.chile.domain.model.StudentPaymentOrder
import cl.jalmetra.chile.domain.model.StudentReceipts
import cl.jalmetra.chile.domain.repository.StudentRepository
import java.io.File

/** Answers what the attendance, receipts and pay rules ask; any other call throws. */
internal class FakeStudentRepository(
    var info: AppResult<StudentPaymentInfo> = AppResult.Failure("sin datos"),
    var started: AppResult<StartedPayment> = AppResult.Failure("sin pago"),
    val orders: ArrayDeque<AppResult<StudentPaymentOrder>> = ArrayDeque(),
    var scan: AppResult<ScanResult> = AppResult.Failure("QR inválido"),
    var receipts: AppResult<StudentReceipts> = AppResult.Failure("sin comprobantes"),
) : StudentRepository by unused() {
    /**
     * One amount-and-mode pair per startPayment call, appended even when started is a failure.
     */
    val payments = mutableListOf<Pair<Long, PaymentMode>>()
    var polls = 0
    var attendanceLoads = 0

    override suspend fun getPaymentInfo() = info
    override suspend fun startPayment(amount: Long, mode: PaymentMode) = started.also { payments += amount to mode }
    /**
     * Counts every call, then takes the next queued answer; once orders is empty, each call fails
     * with "red".
     */
    override suspend fun getPayment(commerceOrder: String): AppResult<StudentPaymentOrder> {
        polls++
        return orders.removeFirstOrNull() ?: AppResult.Failure("red")
    }
    /**
     * Succeeds without changing info, so a removed card can only disappear from the view model's
     * own state.
     */
    override suspend fun removeSavedCard(): AppResult<Unit> = AppResult.Success(Unit)
    override suspend fun scanAttendance(qrContent: String) = scan
    /**
     * QR and Bluetooth marking share the same scan answer.
     */
    override suspend fun markBluetoothAttendance(signal: BeaconSignal) = scan
    override suspend fun getAttendance(): AppResult<AttendanceDetails> {
        // Counted so a test can detect reloads; the summary returned is always the same.
        attendanceLoads++
        return AppResult.Success(AttendanceDetails(AttendanceSummary(10, 5, 4, 0, 1, 80.0, 75.0, 2, 1, true), emptyList(), emptyList()))
    }
    override suspend fun getReceipts() = receipts
    override suspend fun downloadReceiptPdf(number: String, target: File): AppResult<File> = AppResult.Failure("sin PDF")
}

/**
 * A dynamic proxy of StudentRepository whose every method throws UnsupportedOperationException
 * carrying the method name; it is the delegate for the members the fake does not override.
 */
private fun unused(): StudentRepository =
    java.lang.reflect.Proxy.newProxyInstance(StudentRepository::class.java.classLoader, arrayOf(StudentRepository::class.java)) { _, m, _ ->
        throw UnsupportedOperationException(m.name)
    } as StudentRepository
