// Stand-in for the Bukkit API's YAML configuration: top-level keys, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private final Map<String, Object> values = new LinkedHashMap<>();

	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		try(Reader in = Files.newBufferedReader(file.toPath())){
			Object loaded = new Yaml().load(in);
			if(loaded instanceof Map) for(Map.Entry<?, ?> e : ((Map<?, ?>) loaded).entrySet()){
				config.values.put(String.valueOf(e.getKey()), e.getValue());
			}
		}catch(IOException | RuntimeException e){}
		return config;
	}

	/**
	 * Paths are flat keys here; Bukkit treats dots as nested sections.
	 */
	public String getString(String path){
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path){
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void set(String path, Object value){
		values.put(path, value);
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = Files.newBufferedWriter(file.toPath())){
			new Yaml(options).dump(values, out);
		}
	}
}
