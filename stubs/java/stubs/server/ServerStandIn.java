/*
 * Stand-in for the repository server, which can't be had here. It serves StoreService and
 * RepositoryService over HTTP on localhost to the client library replacement ServletConnection:
 * one POST a call, the bearer token naming the calling user (an unknown token answers 401). Its
 * data lives in memory, seeded at start from a properties file (see the README); what the program
 * saves is kept and comes back from it until the stand-in stops.
 *
 *     java -cp target/admin-tool/admin-tool.jar stubs.server.ServerStandIn <seed file> [port]
 */
package stubs.server;

import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import se.pelrabex.mt.server.RepositoryService;
import se.pelrabex.mt.server.StoreService;
import se.pelrabex.mt.server.ValueMap;

public class ServerStandIn implements StoreService, RepositoryService, HttpHandler {

    private static final Logger LOG = Logger.getLogger(ServerStandIn.class.getName());

    private final int[] version = new int[5];
    private final Map<String, ValueMap> users = new HashMap<>();
    private final Map<String, String> userIdsByToken = new HashMap<>();
    private final Map<Long, ValueMap> repositories = new LinkedHashMap<>();
    private final Map<Long, List<ValueMap>> snapshots = new HashMap<>();
    private ValueMap liteRepository;
    private final Map<Long, ValueMap> templates = new LinkedHashMap<>();
    private final Map<Long, ValueMap> colorSchemes = new LinkedHashMap<>();
    private final Map<Long, String> colorSchemeData = new HashMap<>();
    private final Map<Long, ValueMap> publishTemplates = new LinkedHashMap<>();
    private final Map<Long, byte[]> publishTemplateContent = new HashMap<>();
    private boolean repositoryTemplates;
    private long nextId = 1;

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("Usage: java stubs.server.ServerStandIn <seed file> [port]");
            System.exit(2);
        }
        Properties seed = new Properties();
        try (Reader reader = new FileReader(args[0])) {
            seed.load(reader);
        }
        HttpServer http = start(seed, args.length > 1 ? Integer.parseInt(args[1]) : 8088);
        System.out.println("Server stand-in at http://localhost:" + http.getAddress().getPort() + "/");
    }

    /**
     * Serves the seeded data on the localhost port (0 picks a free one). Requests are handled one
     * at a time on the server's own thread, so the data needs no locking.
     */
    public static HttpServer start(Properties seed, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new ServerStandIn(seed));
        http.start();
        return http;
    }

    /**
     * Reads the keys the README lists: version, users, user.ID.*, repositories, repository.ID.*,
     * lite and repositoryTemplates.
     */
    ServerStandIn(Properties seed) {
        String[] numbers = seed.getProperty("version", StoreService.SERVER_VERSION.toString()).split("\\.");
        for (int i = 0; i < numbers.length; i++) {
            version[i] = Integer.parseInt(numbers[i].trim());
        }
        for (String id : list(seed, "users")) {
            ValueMap user = new ValueMap(ValueMap.Type.OTHER, "User");
            user.put("disabled", Boolean.parseBoolean(seed.getProperty("user." + id + ".disabled")));
            user.put("admin", Boolean.parseBoolean(seed.getProperty("user." + id + ".admin")));
            user.putLong("privileges", Long.decode(seed.getProperty("user." + id + ".privileges", "0")));
            users.put(id, user);
            userIdsByToken.put(seed.getProperty("user." + id + ".token"), id);
        }
        for (String id : list(seed, "repositories")) {
            repositories.put(Long.valueOf(id), seedRepository(seed, id));
        }
        String lite = seed.getProperty("lite", "").trim();
        if (!lite.isEmpty()) {
            liteRepository = seedRepository(seed, lite);
        }
        repositoryTemplates = Boolean.parseBoolean(seed.getProperty("repositoryTemplates"));
    }

    private ValueMap seedRepository(Properties seed, String id) {
        String prefix = "repository." + id + ".";
        ValueMap repository = new ValueMap(ValueMap.Type.OTHER, "RepositoryEntity");
        repository.putLong("id", Long.valueOf(id));
        repository.put("name", seed.getProperty(prefix + "name", "Repository " + id));
        repository.putLong("colorSchemeID", null);
        List<ValueMap> list = new ArrayList<>();
        int count = Integer.parseInt(seed.getProperty(prefix + "snapshots", "0").trim());
        for (int i = 1; i <= count; i++) {
            ValueMap snapshot = new ValueMap(ValueMap.Type.OTHER, "SnapshotEntity");
            snapshot.put("active", Boolean.parseBoolean(seed.getProperty(prefix + "snapshot." + i + ".active")));
            snapshot.put("locked", Boolean.parseBoolean(seed.getProperty(prefix + "snapshot." + i + ".locked")));
            snapshot.put("configuration", seed.getProperty(prefix + "snapshot." + i + ".configuration"));
            list.add(snapshot);
        }
        snapshots.put(Long.valueOf(id), list);
        return repository;
    }

    private static List<String> list(Properties seed, String key) {
        return Arrays.stream(seed.getProperty(key, "").split(",")).map(String::trim)
                .filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    /**
     * Reads the service name, method name, parameter types and arguments that ServletConnection
     * writes, and answers the result (200) or what the method threw (500).
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String caller = auth != null && auth.startsWith("Bearer ") ? userIdsByToken.get(auth.substring(7)) : null;
        if (caller == null) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        Object result;
        int status = 200;
        try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
            String service = (String) in.readObject();
            if (!service.equals(StoreService.class.getName()) && !service.equals(RepositoryService.class.getName())) {
                throw new IllegalArgumentException("No such service: " + service);
            }
            Method method = Class.forName(service).getMethod((String) in.readObject(), (Class<?>[]) in.readObject());
            LOG.fine(() -> caller + " calls " + method.getName());
            result = method.invoke(this, (Object[]) in.readObject());
        } catch (InvocationTargetException ex) {
            result = ex.getCause();
            status = 500;
        } catch (Exception ex) {
            result = ex;
            status = 500;
        }
        exchange.sendResponseHeaders(status, 0);
        try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
            out.writeObject(result);
        }
    }

    private static ValueMap find(Map<?, ValueMap> map, Object key, String what) {
        ValueMap vm = map.get(key);
        if (vm == null) {
            throw new IllegalArgumentException("No such " + what + ": " + key);
        }
        return vm;
    }

    /** One default in the group: making one the default clears the others. */
    private static void markDefault(Collection<ValueMap> group, ValueMap chosen, String key, boolean isDefault) {
        if (isDefault) {
            group.forEach(vm -> vm.put(key, false));
        }
        chosen.put(key, isDefault);
    }

    // StoreService

    @Override
    public ValueMap getVersion() {
        ValueMap vm = new ValueMap(ValueMap.Type.OTHER, "Version");
        String[] keys = { "major", "minor", "update", "beta", "rc" };
        for (int i = 0; i < keys.length; i++) {
            vm.put(keys[i], version[i]);
        }
        return vm;
    }

    @Override
    public boolean isUserDisabled(String userId) {
        return find(users, userId, "user").getBoolean("disabled");
    }

    @Override
    public boolean isUserAdmin(String userId) {
        return find(users, userId, "user").getBoolean("admin");
    }

    @Override
    public long getServerPrivileges(String userId) {
        return find(users, userId, "user").getLong("privileges");
    }

    @Override
    public List<ValueMap> getPublishTemplatesHeader(String type) {
        return publishTemplates.values().stream().filter(vm -> type.equals(vm.getString("type")))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public void saveDefaultPublishTemplate(long id, boolean isDefault) {
        ValueMap template = find(publishTemplates, id, "publish template");
        markDefault(getPublishTemplatesHeader(template.getString("type")), template, "defaultPublishTemplate", isDefault);
    }

    @Override
    public void removePublishTemplate(long id) {
        publishTemplates.remove(id);
        publishTemplateContent.remove(id);
    }

    @Override
    public long createPublishTemplate(String title, String type, byte[] content, boolean isDefault) {
        long id = nextId++;
        ValueMap template = new ValueMap(ValueMap.Type.OTHER, "PublishTemplate");
        template.putLong("id", id);
        template.put("type", type);
        template.put("name", title);
        publishTemplates.put(id, template);
        publishTemplateContent.put(id, content);
        saveDefaultPublishTemplate(id, isDefault);
        return id;
    }

    @Override
    public boolean isRepositoryTemplatesEnabled() {
        return repositoryTemplates;
    }

    @Override
    public void setRepositoryTemplates(boolean enable) {
        repositoryTemplates = enable;
    }

    // RepositoryService

    @Override
    public boolean hasServiceMethod(String methodName) {
        return Arrays.stream(RepositoryService.class.getMethods()).anyMatch(m -> m.getName().equals(methodName));
    }

    @Override
    public List<ValueMap> getRepositories() {
        return new ArrayList<>(repositories.values());
    }

    @Override
    public List<ValueMap> getRepositoriesWithoutCount() {
        return new ArrayList<>(repositories.values());
    }

    @Override
    public ValueMap getLiteRepository() {
        return liteRepository;
    }

    @Override
    public void saveRepository(ValueMap repository) {
        Long id = repository.getLong("id");
        ValueMap saved = liteRepository != null && id.equals(liteRepository.getLong("id"))
                ? liteRepository : find(repositories, id, "repository");
        saved.putLong("colorSchemeID", repository.getLong("colorSchemeID"));
    }

    @Override
    public List<ValueMap> getSnapshotsInRepository(long repositoryId) {
        List<ValueMap> list = snapshots.get(repositoryId);
        if (list == null) {
            throw new IllegalArgumentException("No such repository: " + repositoryId);
        }
        return new ArrayList<>(list);
    }

    @Override
    public void saveConfiguration(long repositoryId, String configuration) {
        ValueMap snapshot = getSnapshotsInRepository(repositoryId).stream()
                .filter(s -> s.getBoolean("active") && !s.getBoolean("locked")).findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "Repository " + repositoryId + " has no active, unlocked snapshot"));
        snapshot.put("configuration", configuration);
    }

    @Override
    public List<ValueMap> getConfigurationTemplates() {
        return new ArrayList<>(templates.values());
    }

    @Override
    public long createConfigurationTemplate(String uuid, String name, String configuration) {
        long id = nextId++;
        ValueMap template = new ValueMap(ValueMap.Type.OTHER, "ConfigurationTemplate");
        template.putLong("id", id);
        template.put("uuid", uuid);
        templates.put(id, template);
        saveConfigurationTemplate(id, name, configuration);
        return id;
    }

    @Override
    public void saveConfigurationTemplate(long id, String name, String configuration) {
        ValueMap template = find(templates, id, "configuration template");
        template.put("name", name);
        template.put("configuration", configuration);
    }

    @Override
    public boolean removeConfigurationTemplate(long id) {
        return templates.remove(id) != null;
    }

    @Override
    public List<ValueMap> getColorSchemeHeaders() {
        return new ArrayList<>(colorSchemes.values());
    }

    @Override
    public long createColorScheme(String title, String data, boolean isDefault) {
        long id = nextId++;
        ValueMap scheme = new ValueMap(ValueMap.Type.OTHER, "ColorScheme");
        scheme.putLong("id", id);
        colorSchemes.put(id, scheme);
        saveColorSchemeData(id, title, data, isDefault);
        return id;
    }

    @Override
    public void saveColorSchemeData(long id, String title, String data, boolean isDefault) {
        find(colorSchemes, id, "colour profile").put("name", title);
        colorSchemeData.put(id, data);
        saveDefaultColorScheme(id, isDefault);
    }

    @Override
    public void saveDefaultColorScheme(long id, boolean isDefault) {
        markDefault(colorSchemes.values(), find(colorSchemes, id, "colour profile"), "defaultColorScheme", isDefault);
    }

    /** Repositories that used the profile are left with none. */
    @Override
    public void removeColorScheme(long id) {
        colorSchemes.remove(id);
        colorSchemeData.remove(id);
        for (ValueMap repository : repositories.values()) {
            if (Long.valueOf(id).equals(repository.getLong("colorSchemeID"))) {
                repository.putLong("colorSchemeID", null);
            }
        }
    }
}
