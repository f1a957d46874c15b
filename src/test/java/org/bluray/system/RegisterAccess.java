/*
 * Test-scope stand-in for the platform's org.bluray.system.RegisterAccess, which reads the
 * player's registers natively and so cannot run on a plain JVM. It sits ahead of the platform
 * jar on the test classpath and keeps the registers in memory.
 */
package org.bluray.system;

public class RegisterAccess {

    /**
     * One shared instance holds every register, so a value set by one caller or test is seen by
     * all others in the same JVM.
     */
    private static final RegisterAccess INSTANCE = new RegisterAccess();

    /**
     * Register numbers index these arrays directly: GPR 0 to 4095 and PSR 0 to 127. Any other
     * number throws ArrayIndexOutOfBoundsException, and every register starts at 0.
     */
    private final int[] gpr = new int[4096];
    private final int[] psr = new int[128];

    public static RegisterAccess getInstance() {
        return INSTANCE;
    }

    public synchronized int getGPR(int num) {
        return gpr[num];
    }

    public synchronized void setGPR(int num, int value) {
        gpr[num] = value;
    }

    public synchronized int getPSR(int num) {
        return psr[num];
    }

    /** Tests set player status registers, which only the player writes. */
    public synchronized void setPSR(int num, int value) {
        psr[num] = value;
    }
}
