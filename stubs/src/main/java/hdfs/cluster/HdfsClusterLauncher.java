// Stand-in launcher for an HDFS cluster: starts the real MiniDFSCluster (hadoop-minicluster) on 127.0.0.1,
// optionally secured by Kerberos through the real MiniKdc (hadoop-minikdc). Not part of the product.
package hdfs.cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.minikdc.MiniKdc;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * Usage: {@code HdfsClusterLauncher PORT [--dir BASE] [--load LOCAL_DIR [--to HDFS_DIR]] [--kerberos]}.
 * <p>
 * Starts a one-datanode cluster with its namenode on 127.0.0.1:PORT (0 picks a free port), keeping its data
 * under BASE (default: a new temporary folder), copies LOCAL_DIR into HDFS_DIR (default: /LOCAL_DIR's name),
 * prints {@code hdfs://127.0.0.1:PORT} and runs until killed.
 * <p>
 * With --kerberos a KDC (realm EXAMPLE.COM) is started first; the cluster then requires Kerberos. The client
 * principal {@code user@EXAMPLE.COM} goes to BASE/user.keytab, the KDC's krb5.conf to BASE/krb5.conf.
 */
public final class HdfsClusterLauncher {

    public static final String CLIENT_PRINCIPAL = "user";

    private MiniKdc kdc;
    private MiniDFSCluster cluster;
    private final File base;

    public HdfsClusterLauncher(File base) {
        this.base = base;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: HdfsClusterLauncher PORT [--dir BASE] [--load LOCAL_DIR [--to HDFS_DIR]] [--kerberos]");
            System.exit(1);
        }
        int port = Integer.parseInt(args[0]);
        File base = null;
        File load = null;
        String to = null;
        boolean kerberos = false;
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
                case "--dir": base = new File(args[++i]); break;
                case "--load": load = new File(args[++i]); break;
                case "--to": to = args[++i]; break;
                case "--kerberos": kerberos = true; break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (base == null) {
            base = Files.createTempDirectory("hdfs-cluster").toFile();
        }
        HdfsClusterLauncher launcher = new HdfsClusterLauncher(base.getAbsoluteFile());
        String uri = launcher.start(port, kerberos);
        if (load != null) {
            Path target = new Path(to != null ? to : "/" + load.getName());
            launcher.load(load, target);
            System.out.println("Loaded " + load + " into " + uri + target);
        }
        if (kerberos) {
            System.out.println("Principal: " + CLIENT_PRINCIPAL + "@" + launcher.kdc.getRealm());
            System.out.println("Keytab: " + launcher.clientKeytab());
            System.out.println("krb5.conf: " + launcher.krb5Conf());
        }
        System.out.println("HDFS cluster running at " + uri + " (data in " + base + "); stop with Ctrl-C");
        Runtime.getRuntime().addShutdownHook(new Thread(launcher::stop));
        Thread.currentThread().join();
    }

    /**
     * Starts the KDC (when asked) and the cluster, and returns the cluster's hdfs:// URI.
     */
    public String start(int port, boolean kerberos) throws Exception {
        Configuration conf = new Configuration();
        conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, new File(base, "data").getPath());
        conf.set("dfs.namenode.rpc-address", "127.0.0.1:" + port);
        conf.set("dfs.namenode.http-address", "127.0.0.1:0");
        conf.set("dfs.datanode.address", "127.0.0.1:0");
        conf.set("dfs.datanode.http.address", "127.0.0.1:0");
        conf.set("dfs.datanode.ipc.address", "127.0.0.1:0");
        if (kerberos) {
            secure(conf);
        }
        cluster = new MiniDFSCluster.Builder(conf).nameNodePort(port).numDataNodes(1).checkDataNodeHostConfig(true)
                                                  .build();
        cluster.waitActive();
        return "hdfs://127.0.0.1:" + cluster.getNameNodePort();
    }

    private void secure(Configuration conf) throws Exception {
        File kdcDir = new File(base, "kdc");
        kdcDir.mkdirs();
        java.util.Properties kdcConf = MiniKdc.createConf();
        kdcConf.setProperty(MiniKdc.KDC_BIND_ADDRESS, "127.0.0.1");
        kdc = new MiniKdc(kdcConf, kdcDir);
        kdc.start();
        // a fixed place for the client's -Djava.security.krb5.conf
        Files.copy(kdc.getKrb5conf().toPath(), krb5Conf().toPath(), StandardCopyOption.REPLACE_EXISTING);
        String realm = kdc.getRealm();
        File serviceKeytab = new File(base, "hdfs.keytab");
        kdc.createPrincipal(serviceKeytab, "hdfs/localhost", "HTTP/localhost");
        kdc.createPrincipal(clientKeytab(), CLIENT_PRINCIPAL);

        String service = "hdfs/localhost@" + realm;
        conf.set("hadoop.security.authentication", "kerberos");
        conf.setBoolean("hadoop.security.authorization", true);
        conf.set("dfs.namenode.kerberos.principal", service);
        conf.set("dfs.namenode.keytab.file", serviceKeytab.getPath());
        conf.set("dfs.datanode.kerberos.principal", service);
        conf.set("dfs.datanode.keytab.file", serviceKeytab.getPath());
        conf.set("dfs.web.authentication.kerberos.principal", "HTTP/localhost@" + realm);
        conf.set("dfs.web.authentication.kerberos.keytab", serviceKeytab.getPath());
        conf.setBoolean("dfs.block.access.token.enable", true);
        conf.set("dfs.data.transfer.protection", "authentication");
        // the datanode runs on unprivileged ports without HTTPS, as MiniDFSCluster tests do
        conf.setBoolean("ignore.secure.ports.for.testing", true);
        UserGroupInformation.setConfiguration(conf);
        // this process loads files as the cluster's own (super)user
        UserGroupInformation.loginUserFromKeytab(service, serviceKeytab.getPath());
    }

    /**
     * Copies a local folder or file into the cluster at target.
     */
    public void load(File local, Path target) throws IOException {
        FileSystem fs = cluster.getFileSystem();
        fs.copyFromLocalFile(false, true, new Path(local.getAbsolutePath()), target);
    }

    public File clientKeytab() {
        return new File(base, "user.keytab");
    }

    public File krb5Conf() {
        return new File(base, "krb5.conf");
    }

    public void stop() {
        if (cluster != null) {
            cluster.shutdown();
        }
        if (kdc != null) {
            kdc.stop();
        }
    }
}
