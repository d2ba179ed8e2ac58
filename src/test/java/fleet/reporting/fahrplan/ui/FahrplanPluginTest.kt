/*
 * Feeds an open at node 2, then a goto to node 1, through stdin to the host's main. It then checks
 * that the "> " marker follows the navigated node.
 */
package fleet.reporting.fahrplan.ui

import fleet.kernel.plugins.main
import java.io.*
import org.junit.Assert.assertEquals
import org.junit.Test

class FahrplanPluginTest {
  @Test fun opensAtNodeAndNavigates() {
    val file = File.createTempFile("plan", ".fahrplan.json")
    file.writeText("""{"nodes":[{"id":"1","name":"a","start":0,"end":5},{"id":"2","name":"b","start":5,"end":9}]}""")
    val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it)) }
    System.setIn("open $file 2\ngoto 1".byteInputStream())
    main()
    // substringAfter leaves lines without "data=" whole.
    assertEquals(listOf("{nodeId=NodeId(value=2)}))", "  1 a 0..5", "> 2 b 5..9", "{nodeId=NodeId(value=1)}))", "> 1 a 0..5", "  2 b 5..9", ""), "$out".lines().map { it.substringAfter("data=") })
  }
}
