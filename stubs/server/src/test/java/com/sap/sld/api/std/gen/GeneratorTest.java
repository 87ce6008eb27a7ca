package com.sap.sld.api.std.gen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.Test;

import com.tssap.dtr.client.lib.protocol.URL;

import standin.CIMServer;

/**
 * Runs the Generator as a user would, from cim-library/src/main with its shipped task files, against
 * a stand-in server on the port that task.properties names, and compiles what it writes.
 */
public class GeneratorTest {

    private static String location(Class<?> c) throws Exception {
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    @Test
    public void writesAWrapperAndATableThatCompile() throws Exception {
        File main = new File("../../cim-library/src/main");
        String classpath = location(Generator.class) + File.pathSeparator + location(URL.class);
        CIMServer server = new CIMServer(50100, "sld/active");
        String output;
        try {
            Process generator = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classpath,
                    Generator.class.getName()).directory(main).redirectErrorStream(true).start();
            output = new String(generator.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            generator.waitFor();
        } finally {
            server.stop();
        }
        assertTrue(output, output.endsWith("Generation completed. 3/3 templates generated.\n"));

        List<String> sources;
        try (Stream<Path> files = Files.walk(new File("../../cim-library/target/generated-std").toPath())) {
            sources = files.filter(f -> f.toString().endsWith(".java")).map(Object::toString).sorted().collect(Collectors.toList());
        }
        assertEquals(3, sources.size());
        assertTrue(sources.get(0), sources.get(0).endsWith("impl/CIM2JavaTable.java"));
        List<String> args = new ArrayList<String>(List.of("-d", Files.createTempDirectory("generated").toString(), "-cp", classpath));
        args.addAll(sources);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }
}
