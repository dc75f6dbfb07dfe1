package in.qualalio.training.helper;

import android.os.Environment;
import android.os.StatFs;

public class DeviceHelper {

    /**
     * Free space of the internal storage, in MB.
     */
    public static long internalAvailableSizeInMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
