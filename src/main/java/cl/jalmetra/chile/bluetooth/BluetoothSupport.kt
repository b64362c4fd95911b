package cl.jalmetra.chile.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * Piezas comunes para usar el Bluetooth.
 */
object BluetoothSupport {
    /** Permisos para buscar dispositivos cercanos, según la versión de Android. */
    fun scanPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            // En Android 11 y anteriores, encontrar dispositivos por Bluetooth requiere ubicación.
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    /** Permisos para anunciar una señal desde el teléfono. */
    fun advertisePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            // Before Android 12 advertising needs no runtime permission; the empty array makes
            // hasPermissions true, so no request is shown.
            emptyArray()
        }

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** El adaptador de Bluetooth, o null si el teléfono no tiene Bluetooth de baja energía. */
    fun adapter(context: Context): BluetoothAdapter? {
        // Without the LE feature the result is null even if the phone has classic Bluetooth.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) return null
        return context.getSystemService(BluetoothManager::class.java)?.adapter
    }

    /** Si al buscar por Bluetooth se necesita la ubicación del dispositivo ENCENDIDA. */
    fun scanNeedsLocationService(context: Context): Boolean {
        // From Android 12 scanning relies on nearby-devices permissions, not the location service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return false
        // Without a location manager the check is skipped instead of blocking the scan.
        val manager = context.getSystemService(LocationManager::class.java) ?: return false
        return !LocationManagerCompat.isLocationEnabled(manager)
    }
}
