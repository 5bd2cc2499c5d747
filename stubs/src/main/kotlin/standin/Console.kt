// Stand-in for a Paper server's console: `java -jar <this jar> <plug-in jar>` reads lines from standard input.
package standin

import java.io.File

fun main(args: Array<String>) {
    val server = Server(File(args[0]), File("."), ::println)
    while (true) if (!server.line(readLine() ?: "stop")) break
}
