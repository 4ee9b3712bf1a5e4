-- Part of the PostgreSQL stand-in for the Oracle dccps database: rtipsadmin_pkg's program codes,
-- research areas, product file sort orders and program scores (ProgramCodes, ProgramResearchAreas,
-- ProgramScores, Admin). Program, product file and prospective program ids are those of the
-- tables in 20-rtips-programs.sql and 30-rtips-prospective.sql.

create table program_code_categories (id integer primary key, name text not null);
create table program_codes (id integer primary key,
  category_id integer not null references program_code_categories, name text not null);
create table program_program_codes (program_id integer, program_code_id integer references program_codes,
  created_by text, created_on timestamp default now(), primary key (program_id, program_code_id));

create table cc_research_areas (id integer primary key, name text not null);
create table program_research_areas (program_id integer, cc_research_area_id integer references cc_research_areas,
  created_by text, created_on timestamp default now(), primary key (program_id, cc_research_area_id));
create table pros_program_research_areas (prospective_program_id integer,
  cc_research_area_id integer references cc_research_areas, created_by text, created_on timestamp default now(),
  primary key (prospective_program_id, cc_research_area_id));
create table product_file_sort_orders (product_file_id integer,
  cc_research_area_id integer references cc_research_areas, sort_order integer not null,
  primary key (product_file_id, cc_research_area_id));

-- program_id is set on a program's own sub measures only.
create table measures (id integer primary key, name text not null, description text,
  parent_measure_id integer references measures, program_id integer);
create table rate_na_reasons (id integer primary key, reason text not null);
create table program_scores (program_id integer, measure_id integer references measures,
  cc_research_area_id integer references cc_research_areas, rate real, na_reason_id integer references rate_na_reasons,
  display_flag text, comments text, username text, updated_on timestamp,
  primary key (program_id, measure_id, cc_research_area_id));

create function rtipsadmin_pkg.getprogramcodecategories(out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, name from program_code_categories order by name; end $$;

create function rtipsadmin_pkg.getprogramcodelist(p_category_id integer, out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, category_id, name from program_codes where category_id = p_category_id order by name; end $$;

create function rtipsadmin_pkg.codeforprogramexists(p_program_id integer, p_code_id integer) returns text language sql as $$
select case when exists (select 1 from program_program_codes where program_id = p_program_id
  and program_code_id = p_code_id) then 'Y' else 'N' end $$;

create function rtipsadmin_pkg.deleteprogramcodes(p_program_id integer) returns void language sql as $$
delete from program_program_codes where program_id = p_program_id $$;

create function rtipsadmin_pkg.insertprogramcode(p_program_id integer, p_code_id integer, p_username text)
returns void language sql as $$
insert into program_program_codes (program_id, program_code_id, created_by) values (p_program_id, p_code_id, p_username) $$;

create function rtipsadmin_pkg.getresearchareas(out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, name from cc_research_areas order by name; end $$;

create function rtipsadmin_pkg.getresearcharea(p_id integer, out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, name from cc_research_areas where id = p_id; end $$;

create function rtipsadmin_pkg.researchareaforprogramexists(p_program_id integer, p_ra_id integer) returns text
language sql as $$
select case when exists (select 1 from program_research_areas where program_id = p_program_id
  and cc_research_area_id = p_ra_id) then 'Y' else 'N' end $$;

create function rtipsadmin_pkg.deleteprogramresearchareas(p_program_id integer) returns void language sql as $$
delete from program_research_areas where program_id = p_program_id $$;

create function rtipsadmin_pkg.insertprogramresearcharea(p_program_id integer, p_ra_id integer, p_username text)
returns void language sql as $$
insert into program_research_areas (program_id, cc_research_area_id, created_by) values (p_program_id, p_ra_id, p_username) $$;

create function rtipsadmin_pkg.getprogramresearchareas(p_program_id integer, out p_cur refcursor) language plpgsql as $$
begin open p_cur for select pra.program_id, pra.cc_research_area_id, ra.name from program_research_areas pra
  join cc_research_areas ra on ra.id = pra.cc_research_area_id where pra.program_id = p_program_id order by ra.name; end $$;

create function rtipsadmin_pkg.researchareaforprosprogexists(p_pros_program_id integer, p_ra_id integer) returns text
language sql as $$
select case when exists (select 1 from pros_program_research_areas where prospective_program_id = p_pros_program_id
  and cc_research_area_id = p_ra_id) then 'Y' else 'N' end $$;

create function rtipsadmin_pkg.deleteprosprogramresearchareas(p_pros_program_id integer) returns void language sql as $$
delete from pros_program_research_areas where prospective_program_id = p_pros_program_id $$;

create function rtipsadmin_pkg.insertprosprogramresearcharea(p_pros_program_id integer, p_ra_id integer, p_username text)
returns void language sql as $$
insert into pros_program_research_areas (prospective_program_id, cc_research_area_id, created_by)
values (p_pros_program_id, p_ra_id, p_username) $$;

create function rtipsadmin_pkg.getproductfilesortorder(p_pf_id integer, p_ra_id integer) returns integer language sql as $$
select sort_order from product_file_sort_orders where product_file_id = p_pf_id and cc_research_area_id = p_ra_id $$;

create function rtipsadmin_pkg.productfilesortexists(p_pf_id integer, p_ra_id integer) returns text language sql as $$
select case when exists (select 1 from product_file_sort_orders where product_file_id = p_pf_id
  and cc_research_area_id = p_ra_id) then 'Y' else 'N' end $$;

create function rtipsadmin_pkg.updateproductfilesort(p_pf_id integer, p_ra_id integer, p_sort_order integer)
returns void language sql as $$
update product_file_sort_orders set sort_order = p_sort_order where product_file_id = p_pf_id and cc_research_area_id = p_ra_id $$;

create function rtipsadmin_pkg.insertproductfilesort(p_pf_id integer, p_ra_id integer, p_sort_order integer)
returns void language sql as $$
insert into product_file_sort_orders values (p_pf_id, p_ra_id, p_sort_order) $$;

-- The measures a program is scored on: the shared measures (no program_id) and its own sub
-- measures, each sub measure after its parent.
create function rtipsadmin_pkg.getmeasures(p_program_id integer, out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, name, description, parent_measure_id, program_id from measures
  where program_id is null or program_id = p_program_id
  order by coalesce(parent_measure_id, id), parent_measure_id nulls first, id; end $$;

create function rtipsadmin_pkg.getprogrammeasurerating(p_program_id integer, p_measure_id integer, p_ra_id integer,
  out p_cur refcursor) language plpgsql as $$
begin open p_cur for select program_id, measure_id, cc_research_area_id, rate, na_reason_id, display_flag, comments,
  username, updated_on from program_scores
  where program_id = p_program_id and measure_id = p_measure_id and cc_research_area_id = p_ra_id; end $$;

create function rtipsadmin_pkg.getratenareasons(out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, reason from rate_na_reasons order by id; end $$;

create function rtipsadmin_pkg.deleteprogrammeasure(p_program_id integer, p_measure_id integer, p_ra_id integer)
returns void language sql as $$
delete from program_scores where program_id = p_program_id and measure_id = p_measure_id and cc_research_area_id = p_ra_id $$;

create function rtipsadmin_pkg.programmeasureexists(p_program_id integer, p_measure_id integer, p_ra_id integer)
returns text language sql as $$
select case when exists (select 1 from program_scores where program_id = p_program_id and measure_id = p_measure_id
  and cc_research_area_id = p_ra_id) then 'Y' else 'N' end $$;

create function rtipsadmin_pkg.insertprogramscore(p_program_id integer, p_measure_id integer, p_rate double precision,
  p_username text, p_comments text, p_na_reason_id text, p_display_flag text, p_ra_id integer)
returns void language sql as $$
insert into program_scores values (p_program_id, p_measure_id, p_ra_id, p_rate, p_na_reason_id::integer,
  p_display_flag, p_comments, p_username, now()) $$;

create function rtipsadmin_pkg.updateprogramscore(p_program_id integer, p_measure_id integer, p_rate double precision,
  p_username text, p_comments text, p_na_reason_id text, p_display_flag text, p_ra_id integer)
returns void language sql as $$
update program_scores set rate = p_rate, na_reason_id = p_na_reason_id::integer, display_flag = p_display_flag,
  comments = p_comments, username = p_username, updated_on = now()
where program_id = p_program_id and measure_id = p_measure_id and cc_research_area_id = p_ra_id $$;

-- Parent measures: the shared top-level measures, the ones sub measures hang under.
create function rtipsadmin_pkg.getparentmeasures(out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, name, description from measures
  where parent_measure_id is null and program_id is null order by id; end $$;

create function rtipsadmin_pkg.getsubmeasuresforprogram(p_program_id integer, out p_cur refcursor) language plpgsql as $$
begin open p_cur for select id, name, description, parent_measure_id, program_id from measures
  where program_id = p_program_id order by parent_measure_id, id; end $$;

create function rtipsadmin_pkg.insertsubmeasureforprogram(p_program_id integer, p_name text, p_description text,
  p_parent_measure_id integer) returns void language sql as $$
insert into measures select coalesce(max(id), 0) + 1, p_name, p_description, p_parent_measure_id, p_program_id from measures $$;
