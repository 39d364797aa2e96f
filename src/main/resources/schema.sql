-- 知识库与系统参数表，Oracle 与 MariaDB（sql_mode=ORACLE）均可执行
create table t_wiki_issue (
	issue_id integer not null,
	issue_version integer not null,
	issue_title varchar(200),
	html_file_name varchar(500),
	status integer,
	exp_time date,
	primary key (issue_id, issue_version)
);

create table t_wiki_attach (
	issue_id integer not null,
	issue_version integer not null,
	attach_path varchar(500) not null
);

create table t_system_param (
	param_name varchar(100) not null primary key,
	param_value varchar(500)
);

insert into t_system_param (param_name, param_value) values ('当前索引目录', 'index_data_1');
