/*
 * Builds one Jetifier processor from its default config and hands it all argument pairs in a
 * single transform call.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Build step: rewrites support-library AARs to androidx. Arguments: in1.aar out1.aar [in2 out2 ...] */
public class Jetify {
    public static void main(String[] a) {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        Set<FileMapping> m = new HashSet<>();
        // Takes arguments two at a time, and an odd trailing argument is skipped: 3 arguments give
        // one mapping, a[0] to a[1].
        for (int i = 0; i + 1 < a.length; i += 2) {
            m.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
        }
        p.transform2(m, true, false);
    }
}
